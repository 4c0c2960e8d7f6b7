package com.gardenia.stayfit.hrm.fileformat;

import java.util.ArrayList;

/**
 * Windowed average of non-negative doubles. The first six calls return 0.
 */
public class MovingAverage {

	private double average;
    private int counter = 0;// to store Current Number of Elements
    private int average_number;// to store wnidow size that user give.
    private double temp_total;// to store sum of Elements.
	private ArrayList<Double> numberline;// to store all Elements in Window.

    //Constructor(public) to set requreid Parameter.
	public MovingAverage(int num){
        average_number = num;// set Number of elements in window that user inputed.
        temp_total = 0;// initial temporary total.
        numberline = new ArrayList<Double>();
    }

	public double add(double new_data) {

        // Clamping inputs to 0 keeps every average non-negative.
        if(new_data < 0){new_data = 0;}//set data in case it is less than zero.

		// The first six samples are stored in numberline and added to temp_total.
		if (counter < 6) {// if it doesnt have enough data yet, return 0.
			counter++;//increase counter.
			temp_total = temp_total + new_data;
            numberline.add(new_data);//add doubleElement.
			
			return 0;
		}
		else if(counter < average_number - 1 ){ // that shoud be if it has lees than window size (also have more than 5 elements)
			counter++;//increase counter.
            temp_total = temp_total + new_data;
			average = temp_total / counter;
            numberline.add(new_data);//add doubleElement.

            if(average < 0){average = 0;}//set data in case it is less than zero.
			return average;
		}
		else if (counter == average_number - 1 ){ //when number of elements equal to window size.
			counter++;
			temp_total = temp_total + new_data;
			average = temp_total / average_number;
            numberline.add(new_data);//add double

            if(average < 0){average = 0;}//set data in case it is less than zero.
			return average;
		}
		else {//when number of elements more than window.
			// Once full, numberline holds average_number items. Adding first, summing from index
			// 1, then removing index 0 averages the newest average_number samples.
			numberline.add(new_data);
			
			double tempaverage = 0;
			for(int i = 1 ; i < numberline.size() ; i++){ tempaverage = tempaverage + numberline.get(i);}
			average = tempaverage/average_number;
            numberline.remove(0);

            if(average < 0){average = 0;}//set data in case it is less than zero.
			return average;
		}
	}

    /**
     * Returns the last computed value, which is 0 before any average has been produced.
     */
    public double getAverage(){
        if(average < 0){average = 0;}
        return average;
    }

}
