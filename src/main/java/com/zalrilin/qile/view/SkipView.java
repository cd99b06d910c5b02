/*
 * Shows a skip image as its own window over an Activity and forwards taps to a SkipViewListener.
 * setSkipView adds the window and must run before closeSkipView, which removes it once.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalrilin.qile.listener.SkipViewListener;
import com.zalrilin.qile.util.GetResource;

public class SkipView {
	private WindowManager wManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView imageView;
    public void setSkipView(Context context,final SkipViewListener skipViewListener)
    {
    	imageView = new ImageView(context);
		String language = GetResource.getResourceString(context,"game_language");
		// A game_language of "TW" picks the video_skip_tw image, and a value like "CN" gets
		// video_skip.
		if ("TW".endsWith(language)){
			imageView.setBackgroundResource(GetResource.getResourceDrawableID(context, "video_skip_tw"));
		}else{
			imageView.setBackgroundResource(GetResource.getResourceDrawableID(context, "video_skip"));
		}
		
		// The cast requires an Activity context; the image window attaches through that activity's
		// WindowManager.
		wManager = ((Activity) context).getWindowManager();  
        layoutParams = new WindowManager.LayoutParams();  
        layoutParams.format = PixelFormat.RGBA_8888;   
        // Not focusable, so key events stay with the activity and touches outside the image pass
        // to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;    
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;  
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;     
        layoutParams.x = 0;  
        // Offsets in pixels from the top-left corner set by gravity: flush left and 40 px down.
        layoutParams.y = 40;
		wManager.addView(imageView, layoutParams);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				skipViewListener.clickSkip();
			}
		});
    }
    
    public void closeSkipView()
    {
    	if (wManager != null && imageView != null)
    	{
    		wManager.removeView(imageView);
    		// Clearing the manager makes later calls do nothing, so a second close does not try to
    		// remove the view again.
    		wManager = null;
    	}
    }
}
