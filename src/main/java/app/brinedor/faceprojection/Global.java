/*
 * Holds state shared across activities for the application's lifetime: bm1, bm2 and the rotation
 * belong to the Application instance, while bm3 and the ad and link settings are static and shared
 * by the whole class.
 */
package app.brinedor.faceprojection;

import android.app.Application;
import android.graphics.Bitmap;

public class Global extends Application {
	
	
	private Bitmap bm1;
	private Bitmap bm2;
	
	/**
	 * Starts at 0 and is stored without any range check.
	 */
	private int rotaiton=0;
	public static boolean isAdVisible=true;
	
	public static String  BANNER_AD_PUB_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String  INTRESTITIAL_AD_PUB_ID="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	public static String MORE_APP_LINK="market://search?q=pub:YOUR_PUBLISHER_NAME";
	public static String RATE_APP_LINK;
	
	public static String UC_BANNER="YOUR_UC_BANNER_ID";
	public static String UC_BANNER1="YOUR_UC_BANNER1_ID";
	public static String UC_INT="YOUR_UC_INTERSTITIAL_ID";
	
	public static Bitmap bm3=null;
	
		
	/**
	 * bm3 is static, so these instance accessors read and write one value shared by every Global
	 * instance.
	 */
	public Bitmap getBm3() {
		return bm3;
	}



	public void setBm3(Bitmap bm3) {
		Global.bm3 = bm3;
	}



	public int getRotaiton() {
		return rotaiton;
	}



	public void setRotaiton(int rotaiton) {
		this.rotaiton = rotaiton;
	}



	public Bitmap getBm2() {
		return bm2;
	}



	public void setBm2(Bitmap bm2) {
		this.bm2 = bm2;
	}



	public Bitmap getBm1() {
		return bm1;
	}



	public void setBm1(Bitmap bm1) {
		this.bm1 = bm1;
	}
	
	

}
