/*
 * Holds one lap of a watch workout as values set once by the constructor. Each field has a getter
 * and there are no setters, so a lap cannot change after it is built.
 */
package com.gardenia.stayfit.watch;

public class BLEwatch_lap {
	private String StartTime_S;
	private int Lap_Num, Calories, HeartRate, Duration;
	private double Distance, Speed, Latitude, Longitude;
	private String Pace;

	/**
	 * The arguments come in the order distance, duration, speed, pace, lat, lon, cal, hr, which
	 * differs from the order the fields are declared, so callers must follow this signature.
	 * Values are stored as given, with no checks or unit conversion.
	 */
	public BLEwatch_lap(String starttime, int lap, double distance,
			int duration, double speed, String pace, double lat, double lon,
			int cal, int hr) {
		StartTime_S = starttime;
		Lap_Num = lap;
		Distance = distance;
		Duration = duration;
		Speed = speed;
		Pace = pace;
		Latitude = lat;
		Longitude = lon;
		Calories = cal;
		HeartRate = hr;
	}

	public String getStartTime_S() {
		return StartTime_S;
	}

	public int getLap_Num() {
		return Lap_Num;
	}

	public double getDistance() {
		return Distance;
	}

	public int getDuration() {
		return Duration;
	}

	public double getSpeed() {
		return Speed;
	}

	public String getPace() {
		return Pace;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getCalories() {
		return Calories;
	}

	public int getHeartRate() {
		return HeartRate;
	}
}
