package com.wellalia.darshan.Model;

/** A circuit as the theme-wise project list shows it: the same fields as CircuitModel. */
public class ThemeProjectModel extends CircuitModel {
}
