package test1;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 通过 test4.main 建出的窗口测试各项功能
 **/
public class test4Test {

	JFrame frame;

	@Before
	public void start() throws Exception {
		test4.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "短信发送".equals(f.getTitle()))
				frame = (JFrame) f;
	}

	@After
	public void close() {
		frame.dispose();
	}

	// 在窗口里按条件找控件
	static Component find(Container c, Predicate<Component> p) {
		for (Component child : c.getComponents()) {
			Component found = p.test(child) ? child
					: child instanceof Container ? find((Container) child, p) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	Component named(String name) {
		return find(frame.getContentPane(), c -> name.equals(c.getName()));
	}

	@Test
	public void opensBorderlessWindowWithPicture() {
		assertTrue(frame.isShowing());
		assertTrue(frame.isUndecorated());
		assertEquals(new Point(100, 300), frame.getLocation());
		assertEquals(200, frame.getWidth());
		// 短信内容区本身透明，画出的不透明像素来自背景图片
		JTextArea msg = (JTextArea) named("内容");
		BufferedImage image = new BufferedImage(msg.getWidth(), msg.getHeight(), BufferedImage.TYPE_INT_ARGB);
		msg.paint(image.getGraphics());
		assertEquals(0xFF, image.getRGB(100, 100) >>> 24);
	}
}
