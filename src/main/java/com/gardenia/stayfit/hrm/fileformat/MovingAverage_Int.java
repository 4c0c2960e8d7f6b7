package com.gardenia.stayfit.hrm.fileformat;

import java.util.ArrayList;

/**
 * Integer moving average with no clamping. All division truncates toward zero.
 */
public class MovingAverage_Int {

	private int average;
    private int counter = 0;// to store Current Number of Elements
    private int average_number;// to store wnidow size that user give.
    private int temp_total;// to store sum of Elements in Window.
	private ArrayList<Integer> numberline;// to store all Elements in Window.


    //Constructor(public) to set requreid Parameter.
	public MovingAverage_Int(int num){
        average_number = num;// set Number of elements in window that user inputed.
        temp_total = 0;// initial temporary total.
        numberline = new ArrayList<Integer>();
    }

	// add returned new_integer (possibly changed integer).
	public int add(int new_data) {

		//when number of Elements less than windows ( during filling elements)
        if(counter < average_number - 1 ){
			// While the window is filling, add returns the raw sample, not an average.
			counter++;//increase counter.
            temp_total = temp_total + new_data;
            numberline.add(new_data);//add intElement.
		}
		else if (counter == average_number - 1 ){ //when number of elements equal to window size.
			counter++;//increase counter.
			temp_total = temp_total + new_data;
			// Integer division truncates, e.g. a total of 17 over a window of 5 gives 3.
			average = temp_total / average_number;//calculate average,
            numberline.add(new_data);//add int
            new_data = average;
		}
		else {//when number of elements more than window.
            // The window total is kept as an exact sum. With window 3 and samples 1, 1, 2, then
            // 3: the total is 4 - 1 + 3 = 6, giving 2.
			temp_total = temp_total - (int) numberline.get(0);//total numbers  -  first
			temp_total = temp_total + new_data;//total + recent data.

			average = temp_total / average_number;

            // Adding one and removing one keeps numberline at average_number items.
            numberline.add(new_data);
            numberline.remove(0);

            new_data = average;
		}

        //output return
        return new_data;
	}
}
