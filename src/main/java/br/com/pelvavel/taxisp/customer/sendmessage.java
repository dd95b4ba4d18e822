package br.com.pelvavel.taxisp.customer;

/**
 * A screen of the larger program that nothing in this app opens; only what main refers to is here.
 */
public class sendmessage extends android.app.Activity{
	public static sendmessage mostCurrent;
public static String  _process_globals() throws Exception{
return "";
}
}
