/*
 * Holds a public constant array of nineteen brand-name strings, kept in a fixed order so each name
 * has a stable index.
 */
package com.zenriria.acaire.control;

public class ACModels {
	
	public static final String[] AC_MODELS = new String[]{
		
		"Voltas",
		"Panasonic",
		"LG",
		"Gree",
		"Samsung",
		"Daikin",
		"Ogeneral",
		"Sharp",
		"Videocon",
		"Whirlpool",
		"Lloyd",
		"Hitachi",
		"National",
		"Carrier",
		"Godrej",
		"Mitsubishi",
		"Onida",
		"Bluestar",
		"Frigidaire"
	};

}
