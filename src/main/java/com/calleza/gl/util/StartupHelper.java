package com.calleza.gl.util;

import java.util.Random;

/**
 * The process's one random source. nextInt needs initialize to have run.
 */
public final class StartupHelper {

	private static Random random;

	private StartupHelper() {
	}

	public static void initialize() {
		random = new Random();
	}

	/**
	 * Returns a value from 0 to bound - 1; bound must be positive.
	 */
	public static int nextInt( int bound ) {
		return random.nextInt( bound );
	}
}
