package com.gardenia.stayfit.hrm.fileformat;

import java.util.ArrayList;

/**
 * Same window logic as MovingAverage but without the six-sample warm-up, so every call returns an
 * average.
 */
public class MovingAverage_Distance {

	private double average;
    private int counter = 0;// to store Current Number of Elements
    private int average_number;// to store wnidow size that user give.
    private double temp_total;// to store sum of Elements.
	private ArrayList<Double> numberline;// to store all Elements in Window.

    //Constructor(public) to set requreid Parameter.
	public MovingAverage_Distance(int num){
        average_number = num;// set Number of elements in window that user inputed.
        temp_total = 0;// initial temporary total.
        numberline = new ArrayList<Double>();
    }

	public double add(double new_data) {

        if(new_data < 0){new_data = 0;}//set data in case it is less than zero.

		// The divisor is counter after the increment. With window 5, a first sample of 4.0
		// returns 4.0 / 1 = 4.0.
		if(counter < average_number - 1 ){ // if it has less than window size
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
			// Add, sum from index 1, then drop index 0, so numberline keeps average_number items
			// between calls.
			numberline.add(new_data);
			
			double tempaverage = 0;
			for(int i = 1 ; i < numberline.size() ; i++){ tempaverage = tempaverage + numberline.get(i);}
			average = tempaverage/average_number;
            numberline.remove(0);

            if(average < 0){average = 0;}//set data in case it is less than zero.
			return average;
		}
	}
	
	public double getAverage(){
        if(average < 0){average = 0;}
        return average;
    }
    
}
