/*
 * Loads ads through the com.google.ads SDK, building new default AdRequest objects and passing
 * them to the given banner or interstitial.
 */
package co.dralevo.ethiopiatv.ads;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Ads {

	public static void loadAds(AdView ads){
		AdRequest adRequest = new AdRequest();
		ads.loadAd(adRequest);
	}
	public static void loadInterstitialAd(InterstitialAd interstitial){
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		AdRequest adRequest1 = new AdRequest();
		interstitial.loadAd(adRequest1);
	}

}
