/*
 * Holds a placeholder picture as one fixed static byte array, reachable only from this package
 * because the class is package-private.
 */
package com.lanrobex.api;

/**
 * Picture shown in place of an image that is not loaded yet: a 16x16 solid grey PNG.
 */
class ImageData {

	static byte[] imageBytes = {
			-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
			0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0, -112, -111, 104,
			54, 0, 0, 0, 20, 73, 68, 65, 84, 120, -38, 99, -40, 64, 34, 96,
			24, -43, 48, -86, 97, -8, 106, 0, 0, -78, 104, 16, 31, 19, 102, -93,
			66, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,
	};
}
