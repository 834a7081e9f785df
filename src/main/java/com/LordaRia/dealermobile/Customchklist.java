/*
 * Declares an empty ListActivity subclass, so it keeps all inherited list-screen behaviour
 * unchanged.
 */
package com.LordaRia.dealermobile;

import android.app.ListActivity;

public class Customchklist extends ListActivity{
}
