/*
 * Places a 136×20 JProgressBar with a range of 4 to 100 inside a panel. Absolute updates and steps
 * of 2 are forwarded to it. actualValue keeps the last value sent, so each increment builds on
 * that value.
 */
package player3d;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LaVisitePlayerInitProgressBarPanel extends JPanel{
	JProgressBar pbar;
	static final int MY_MINIMUM = 4;
	static final int MY_MAXIMUM = 100;
	private int actualValue = MY_MINIMUM;

/**
 * LaVisitePlayerInitProgressBarPanel constructor définition.
 */
public LaVisitePlayerInitProgressBarPanel() 
{
	super();
	pbar = new JProgressBar();
	pbar.setBackground(Color.blue);
	pbar.setForeground(Color.green);
	
	pbar.setMinimum(MY_MINIMUM);
	pbar.setMaximum(MY_MAXIMUM);
	Dimension aDim = new Dimension(136,20);
	pbar.setSize(aDim);
	pbar.setMaximumSize(aDim);
	pbar.setMinimumSize(aDim);
	pbar.setPreferredSize(aDim);
	add(pbar);
	// The panel keeps its default FlowLayout, so this location can be replaced when the panel is
	// laid out.
	pbar.setLocation(1,1);
	
	
	
	actualValue = MY_MINIMUM;
}

/**
 * newValue is not checked here. The bar's model clamps it into the 4 to 100 range.
 */
public void updateBar(int newValue) {
	actualValue = newValue;
	pbar.setValue(actualValue);
}

public void increaseAndUpdateBar() {
	actualValue += 2;
	pbar.setValue(actualValue);
}
}
