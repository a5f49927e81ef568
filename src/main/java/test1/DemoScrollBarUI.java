/*
 * Keeps BasicScrollBarUI's default colours, then replaces only the thumb colour with orange and
 * the track colour with pale pink.
 */
package test1;

import java.awt.Color;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 短信内容区的竖直滚动条，取窗口自己的配色
 **/
public class DemoScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void configureScrollBarColors() {
		super.configureScrollBarColors();
		thumbColor = new Color(238, 121, 66);
		trackColor = new Color(255, 228, 225);
	}
}
