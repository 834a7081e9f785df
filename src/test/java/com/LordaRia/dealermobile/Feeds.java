/*
 * Turns the callback style of the feeders into a plain return value for tests.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertTrue;

import com.LordaRia.rosmobile.util.OnJSONReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.Launcher;

/** Runs one of the app's feeders and waits, with the main loop running, for the rows it delivers. */
class Feeds {

	static ArrayList<HashMap<String, String>> rows(Consumer<OnJSONReceiver> getData) throws Exception {
		AtomicReference<ArrayList<HashMap<String, String>>> rows = new AtomicReference<>();
		// rows::set fits OnJSONReceiver because its only method takes the row list; the first
		// delivery fills the reference.
		getData.accept(rows::set);
		// The test fails unless the rows arrive while runUntil turns the main loop.
		assertTrue(Launcher.runUntil(() -> rows.get() != null));
		return rows.get();
	}
}
