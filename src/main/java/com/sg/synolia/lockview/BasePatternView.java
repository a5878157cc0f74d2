package com.sg.synolia.lockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the tap list shared with subclasses and converts patterns to and from stored strings.
 */
public class BasePatternView extends View {
	private ArrayList<Coordinate> coordinates;
	private Coordinate coordinate;

	public BasePatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Creates a new list instead of clearing the old one. References taken earlier from
	 * getCoordArray keep the old contents.
	 */
	private void init() {
		coordinate = new Coordinate();
		coordinates = new ArrayList<Coordinate>();
	}

	public int getCoordArraySize() {
		return coordinates.size();
	}

	public void reset() {
		init();
	}

	public ArrayList<Coordinate> getCoordArray() {
		return coordinates;
	}

	/**
	 * Get the default coordinate created on reset
	 *
	 * @return the coordinate created together with the array of coordinates
	 */
	public Coordinate getCoordinate() {
		return coordinate;
	}

	/**
	 * Serializing to the string for storing
	 *
	 * @return the stored pattern string as a JSON array of "x:y" entries
	 */
	public String serialize(ArrayList<Coordinate> coordinates) {
		ArrayList<String> thePatterns = new ArrayList<String>();
		for (int i = 0; i < coordinates.size(); i++) {
			String anEntry = coordinates.get(i).toString();
			thePatterns.add(anEntry);
		}

		// Two taps give ["10.0:20.0","30.0:40.0"].
		return new JSONArray(thePatterns).toString();
	}

	/**
	 * De-serializing the string stored to ArrayList<Coordinate>
	 *
	 * @return the ArrayList of coordinate representing stored pattern string
	 */
	public ArrayList<Coordinate> parse(String thePattern) {
		ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
		// Only JSONException is caught, and the list parsed so far is returned. An entry that is
		// not numeric "x:y" throws out of this method.
		try {
			JSONArray jsonArray = new JSONArray(thePattern);
			for (int i = 0; i < jsonArray.length(); i++) {
				String[] thePatts = jsonArray.getString(i).split(":");
				Coordinate coordinate = new Coordinate(Float.parseFloat(thePatts[0]), Float.parseFloat(thePatts[1]));
				coordinates.add(coordinate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coordinates;
	}
}
