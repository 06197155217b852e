/*
 * Public-field holder bundling a title, an icon and a launch Intent for one choice.
 */
package com.wellalia.darshan.Model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CroppingAction {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
