/*
 * A progress bar fixed at 136×8 pixels with a range of 4 to 100. updateBar moves it to an absolute
 * value, and increaseAndUpdateBar advances it in steps of 2.
 */
package player3d;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JProgressBar;

public class LaVisitePlayerInitProgressBar extends JProgressBar {
	static final int MY_MINIMUM = 4;
	static final int MY_MAXIMUM = 100;
	private int actualValue = MY_MINIMUM;
/**
 * LaVisitePlayerInitProgressBar constructor définition.
 */
public LaVisitePlayerInitProgressBar() {
	super();
	setBackground(Color.blue);
	setForeground(Color.green);
	
	setMinimum(MY_MINIMUM);
	setMaximum(MY_MAXIMUM);
	Dimension aDim = new Dimension(136,8);
	setSize(aDim);
	setMaximumSize(aDim);
	setMinimumSize(aDim);
	setPreferredSize(aDim);
	actualValue = MY_MINIMUM;
}

public void updateBar(int newValue) {
	actualValue = newValue;
	setValue(actualValue);
}

public void increaseAndUpdateBar() {
	// Starting from 4, 48 calls bring the bar to 100. The bar's model clamps any larger value to
	// the maximum.
	actualValue += 2;
	setValue(actualValue);
}
}
