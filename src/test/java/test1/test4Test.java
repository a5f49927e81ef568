package test1;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * 通过 test4.main 建出的窗口测试各项功能
 **/
public class test4Test {

	JFrame frame;
	JTextField phone;
	JTextArea msg;
	JLabel remind;

	@Before
	public void start() throws Exception {
		test4.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "短信发送".equals(f.getTitle()))
				frame = (JFrame) f;
		phone = (JTextField) find(frame.getContentPane(), c -> "电话".equals(((JComponent) c).getToolTipText()));
		msg = (JTextArea) named("内容");
		// 按钮下的提示标签：没有名字，开始时没有文字
		remind = (JLabel) find(frame.getContentPane(),
				c -> c instanceof JLabel && c.getName() == null && "".equals(((JLabel) c).getText()));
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

	static void click(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	void send(String phoneText, String msgText) {
		phone.setText(phoneText);
		msg.setText(msgText);
		click(find(frame.getContentPane(), c -> c instanceof JButton));
	}

	void assertRemind(String text, Color color) {
		assertEquals(text, remind.getText());
		assertEquals(color, remind.getForeground());
	}

	@Test
	public void opensBorderlessWindowWithPicture() {
		assertTrue(frame.isShowing());
		assertTrue(frame.isUndecorated());
		assertEquals(new Point(100, 300), frame.getLocation());
		assertEquals(200, frame.getWidth());
		// 短信内容区本身透明，画出的不透明像素来自背景图片
		BufferedImage image = new BufferedImage(msg.getWidth(), msg.getHeight(), BufferedImage.TYPE_INT_ARGB);
		msg.paint(image.getGraphics());
		assertEquals(0xFF, image.getRGB(100, 100) >>> 24);
	}

	@Test
	public void remindsOfMissingPhoneAndText() {
		send("", "");
		assertRemind("输入电话号码和短信内容", Color.red);
		send("13800138000", "");
		assertRemind("输入短信内容", Color.red);
		send("", "你好");
		assertRemind("输入电话号码", Color.red);
	}

	@Test
	public void sendsGbkFormToGatewayAndShowsItsAnswer() throws Exception {
		Map<String, String> form = new ConcurrentHashMap<>();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1").split("&"))
				form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "GBK"));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("42".getBytes());
			exchange.close();
		});
		gateway.start();
		System.setProperty("sms.url", "http://127.0.0.1:" + gateway.getAddress().getPort());
		try {
			send("13800138000", "你好，明天见");
		} finally {
			gateway.stop(0);
			System.clearProperty("sms.url");
		}
		assertEquals("13800138000", form.get("smsMob"));
		assertEquals("你好，明天见", form.get("smsText"));
		assertRemind("42", Color.cyan);
	}
}
