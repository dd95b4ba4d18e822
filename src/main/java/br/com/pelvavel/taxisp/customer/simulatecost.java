package br.com.pelvavel.taxisp.customer;

/**
 * A screen of the larger program that nothing in this app opens; only what main refers to is here.
 */
public class simulatecost extends android.app.Activity{
	public static simulatecost mostCurrent;
public static String  _process_globals() throws Exception{
return "";
}
}
