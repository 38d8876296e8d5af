/*
 * Builds and fills a small closed eight-point outline anchored at one point, sized by screen
 * density. MoveStar rebuilds the points and path under objSync, and draw takes the same lock, so
 * it never paints a half-built path.
 */
package com.Norlabex.MemoryFamily;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Star
{
   	static final int MSG_STAR_2_UPDATE_GAMEVIEW = 100;
	   	
	final float DefaultDX = 5;
	final float DefaultDY = 5;
	float dx = 6;
	float dy = 6;
	Object objSync = new Object();
	
	Path path_star;
	
	int x1;
	int y1;
	int x2;
	int y2;
	int x3;
	int y3;
	int x4;
	int y4;
	int x5;
	int y5;
	int x6;
	int y6;
	int x7;
	int y7;
	int x8;
	int y8;

	int color;
	
	public Star(int x, int y, int Color, float ScaleDensity)
	{
		x1=x;
		y1=y;
		
		dx = DefaultDX*ScaleDensity;
		dy = DefaultDY*ScaleDensity;
		
		color = Color;
		
		setStar();

		createStar();
	}
	
	public void setStar()
	{
		// With ScaleDensity 2, dx and dy are 10; anchored at (100,100) the points run (105,90),
		// (110,100), (120,105), (110,110), (105,120), (100,110), (90,105) and back.
		x2 = x1 + (int)(dx/2);
		y2 = (int)(y1 - dy);

		x3 = (int)(x1 + dx);
		y3 = y1;
		x4 = (int)(x3 + dx);
		y4 = (int)(y3 + dy/2);
		x5 = x3;
		y5 = (int)(y3 + dy);
		x6 = x2;
		y6 = (int)(y5 + dy);
		x7 = x1;
		y7 = y5;
		x8 = (int)(x1 - dx);
		y8 = y4;
	}
	
	public void MoveStar(int x, int y)
	{
		synchronized(objSync)
		{
			x1 = x;
			y1 = y;
			
			// setStar runs inside the lock here, and createStar takes the same lock again, which
			// Java allows for the holding thread.
			setStar();
			createStar();
		}	
	}
	
	public void createStar()
	{
		synchronized(objSync)
		{
			path_star = new Path(); 
			path_star.moveTo(x1, y1);
			path_star.lineTo(x2, y2);
			path_star.lineTo(x3, y3);
			path_star.lineTo(x4, y4);
			path_star.lineTo(x5, y5);
			path_star.lineTo(x6, y6);
			path_star.lineTo(x7, y7);
			path_star.lineTo(x8, y8);
			path_star.lineTo(x1, y1);
			path_star.close();
		}	
	}
	
	public void draw(Canvas canvas)
	{	
		synchronized(objSync)
		{
			Paint paintStar = new Paint();
			paintStar.setStyle(Paint.Style.FILL);
			paintStar.setColor(color);
			canvas.drawPath(path_star,paintStar);
		}	
	}
	
}
