package com.quavivia.client.user.view;

public class Utils
{
	public static float getFloat(float value, float min, float max)
	{
		// Clamps value to [min, max]. For example, getFloat(5, 0, 1) returns 1.
		return Math.min(max , Math.max(min , value));
	}


	public static int isInNonTappableRegion(int width , int pageWidth, float initialTouch, float currentFinger) {
		// Uses integer division before the float conversion. For example, width 1080 and pageWidth
		// 800 give 140; a finger at 40 gives -ceil(100/800) = -1.
		float leftEdge = (width - pageWidth) / 2;
		if(initialTouch < leftEdge && currentFinger < leftEdge)
		{
			//touch belongs to the left adjacent page
			return - (int) Math.ceil((leftEdge-currentFinger) / pageWidth);

		}
		float rightEdge = (width + pageWidth) / 2;
		if(initialTouch > rightEdge && currentFinger > rightEdge)
		{
			//touch belongs to the right adjacent page
			return (int) Math.ceil((currentFinger -rightEdge) / pageWidth);

		}
		return 0;
	}
}
