package com.wellalia.darshan.Model;

/** A destination as the theme-wise list shows it: the same fields as CircuitDestinationModel. */
public class ThemeDestinationModel extends CircuitDestinationModel {
}
