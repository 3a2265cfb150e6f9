/*
 * Places one WebView over the game layout at scaled coordinates and renders an HTML string in it.
 * Callers can later hide, show or remove that view. As with any WebView, these calls belong on the
 * UI thread.
 */
package com.lanviren.utils.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanviren.utils.system.DeviceInfo;
import com.lanviren.utils.system.Logger;
import com.zaltalin.stormofwar.AppActivity;

/**
 * Holds at most one WebView. Showing new HTML removes and destroys the previous view first.
 */
public class WebViewUtils {
	
	/**
	 * This is null whenever no view is shown. remove and showHtml both reset it after destroying
	 * the view.
	 */
	private static WebView webView = null;
	public static void remove(){
		if(webView != null){
			AppActivity.instance.getGameLayout().removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
	public static void showHtml(String html, int x, int y, int width, int height){
		if(webView != null){
			AppActivity.instance.getGameLayout().removeView(webView);
			webView.destroy();
			webView = null;
		}
		webView = new WebView(AppActivity.instance);
		
		// Game coordinates are scaled to pixels on each axis. For example, width 200 with a width
		// scale of 1.5 gives 300.
		int newWidth = (int)(width * DeviceInfo.getWidthScale());
		int newHeight = (int)(height * DeviceInfo.getHeightScale());
		int newX = (int)(x * DeviceInfo.getWidthScale());
		int newY = (int)(y * DeviceInfo.getHeightScale());
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
        editParams.leftMargin = newX;
        editParams.topMargin = newY;
		
        // A color value of 0 is fully transparent, so the game shows through wherever the page
        // draws no background.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        
        webView.setWebViewClient(new WebViewClient(){
        	 @Override
             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		 // Load errors are only logged. The view stays in place.
        		 Logger.logError("WebViewUtils",String.format("WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl));
             }
		});

        AppActivity.instance.getGameLayout().addView(webView, editParams);
        
		// The content comes from the string and not from a URL, so failures here arrive through
		// the client above.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
	
	public static void setVisible(boolean visible){
		if(webView != null){
			if(visible){
				webView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the view's layout slot and the loaded page, so making it visible
				// again does not reload the page.
				webView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
