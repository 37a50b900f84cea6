/*
 * Makes square AWT shapes for drawing points: each square is squareSize wide and centred on the
 * given point. The size is DEFAULT_SIZE unless the constructor gets one.
 */
package com.vividsolutions.jts.awt;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 点图标制作工厂
 */
public class SqarePointShapeFactory
    implements PointShapeFactory
  {
  	
  	/**
  	 * Non-final, so a change affects only instances created afterwards.
  	 */
  	public static double DEFAULT_SIZE  = 3.0;
  	private double squareSize = DEFAULT_SIZE;

  public SqarePointShapeFactory()
  {
  }
  
  public SqarePointShapeFactory(double squareSize)
  {
	  this.squareSize=squareSize;
  }
  
  /**
	 * 创建点图标的形状
	 */
	public Shape createPoint(Point2D p) {
		Rectangle2D.Double square = new Rectangle2D.Double(0,0,squareSize,
				squareSize);
		// Shifting by half the size centres the square, e.g. point (10,10) with size 3 covers 8.5
		// to 11.5.
		square.x=p.getX()-squareSize/2;
		square.y=p.getY()-squareSize/2;
		return square;
	}
}
