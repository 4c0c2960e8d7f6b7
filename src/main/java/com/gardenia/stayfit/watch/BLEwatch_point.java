/*
 * Holds one track sample from the watch. Position, heart rate and altitude are set when the sample
 * is built, while speed, altitude and distance can be changed later through setters.
 */
package com.gardenia.stayfit.watch;

public class BLEwatch_point {
	/**
	 * 200 lies outside both coordinate ranges, so it serves as the marker for an invalid position;
	 * speed starts at 0.
	 */
	private double Latitude = 200, Longitude = 200,Speed=0;
	/**
	 * distance starts at -1 and keeps that value until setDistance is called, so -1 means no
	 * distance was ever assigned.
	 */
	private int HeartRate = 0, Altitude = 0,distance=-1;

	public BLEwatch_point(double Lat, double Lon, int HR, int Alt) {
		// Out-of-range coordinates are stored as 200 to mark an invalid position
		if (Lat > 90 || Lon > 180 || Lat < -90 || Lon < -180) {
			// The bounds are inclusive and both coordinates are replaced together, so (90, 180) is
			// kept but (45, 181) is stored as (200, 200).
			Latitude = 200;
			Longitude = 200;
		} else {
			Latitude = Lat;
			Longitude = Lon;
		}
		HeartRate = HR;
		Altitude = Alt;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getHeartRate() {
		return HeartRate;
	}
	
	public void setAltitude(int alt){
		Altitude=alt;
	}
	
	public int getAltitude(){
		return Altitude;
	}
	
	public void setSpeed(double val){
		Speed=val;
	}
	
	public double getSpeed(){
		return Speed;
	}
	
	public void setDistance(int dist){
		distance=dist;
	}
	public int getdistance(){
		return distance;
	}
}
