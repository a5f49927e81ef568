/*
 * Drives the window built by test4.main with Swing events dispatched on the event thread, then
 * checks what the window shows and where it sits. start finds the frame by its title, then finds
 * the phone field, content area and reminder label by tooltip, name or empty text. Each test
 * therefore works on a fresh window, which close disposes afterwards. The helpers build events the
 * way a real user would produce them, and send fills both fields and presses the button. The
 * gateway test points the sms.url property at a local HttpServer and records the form that the
 * window posts.
 */
package test1;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
		// Frames disposed by earlier tests are no longer displayable, so only the window just
		// opened matches; if none matches, frame stays null and the next line throws.
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "短信发送".equals(f.getTitle()))
				frame = (JFrame) f;
		// The predicate casts every component it visits, so it relies on every content-pane
		// descendant being a JComponent.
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
		// Depth-first and pre-order: a matching container is returned before any of its children
		// are visited, and null comes back when nothing matches.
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

	// 像真实事件一样在事件线程上派发，监听器抛出的异常包在 InvocationTargetException 里
	static void dispatch(AWTEvent e) throws Exception {
		// invokeAndWait blocks until the listeners have run, so assertions on the next line
		// already see their effect.
		SwingUtilities.invokeAndWait(() -> ((Component) e.getSource()).dispatchEvent(e));
	}

	static void mouse(Component c, int id) throws Exception {
		// Places the pointer at (1,1) inside the component with a click count of 1.
		dispatch(new MouseEvent(c, id, 0, 0, 1, 1, 1, false));
	}

	static void click(Component c) throws Exception {
		mouse(c, MouseEvent.MOUSE_CLICKED);
	}

	void type(String keys) throws Exception {
		for (char key : keys.toCharArray()) {
			// A KEY_TYPED event must carry VK_UNDEFINED, and the KEY_RELEASED event after it
			// carries the real key code, so each character looks like a full keystroke to the
			// field.
			dispatch(new KeyEvent(phone, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
			dispatch(new KeyEvent(phone, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(key), key));
		}
	}

	static void waitForFocus(Component c) throws InterruptedException {
		// Focus moves asynchronously, so this polls for up to 50 × 100 ms = 5 s before asserting.
		for (int i = 0; i < 50 && !c.isFocusOwner(); i++)
			Thread.sleep(100);
		assertTrue(c.isFocusOwner());
	}

	void send(String phoneText, String msgText) throws Exception {
		phone.setText(phoneText);
		msg.setText(msgText);
		// Clicks the first JButton in depth-first order, which assumes the window has a single
		// button.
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
		// An alpha of 0xFF means opaque. The pixel at (100,100) exists only if the area is at
		// least 101 × 101 px.
		assertEquals(0xFF, image.getRGB(100, 100) >>> 24);
	}

	@Test
	public void dragMovesWindowByPointerTravel() throws Exception {
		Point from = frame.getLocation();
		// 在没有控件的橙色空白处按下并拖动
		dispatch(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 280, from.x + 10, from.y + 280, 1, false,
				MouseEvent.BUTTON1));
		dispatch(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, 0, 40, 300, from.x + 40, from.y + 300, 1, false,
				MouseEvent.BUTTON1));
		assertEquals(new Point(from.x + 30, from.y + 20), frame.getLocation());
	}

	@Test
	public void phoneFieldTakesAtMostElevenDigits() throws Exception {
		type("138");
		assertEquals("138", phone.getText());
		// 不打字的键（方向键）不清空号码
		dispatch(new KeyEvent(phone, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		assertEquals("138", phone.getText());
		// A non-digit character empties the whole field rather than being ignored.
		type("a");
		assertEquals("", phone.getText());
		// Twelve digits are typed, and only the first eleven are expected to remain.
		type("138001380001");
		assertEquals("13800138000", phone.getText());
		type("x");
		assertEquals("", phone.getText());

		msg.requestFocus();
		waitForFocus(msg);
		// Clicking the caption is expected to move focus from the content area to the phone field.
		click(find(frame.getContentPane(), c -> c instanceof JLabel && "发送号码:".equals(((JLabel) c).getText())));
		waitForFocus(phone);
	}

	@Test
	public void minimiseLabelGrowsAndIconifies() throws Exception {
		Component hideLabel = named("隐藏");
		mouse(hideLabel, MouseEvent.MOUSE_ENTERED);
		assertEquals(new Color(0, 139, 69), hideLabel.getForeground());
		assertEquals(15, hideLabel.getFont().getSize());
		click(hideLabel);
		assertEquals(Frame.ICONIFIED, frame.getExtendedState());
	}

	@Test
	public void closeLabelTurnsRedAndEndsProgram() throws Exception {
		Component closeLabel = named("关闭");
		mouse(closeLabel, MouseEvent.MOUSE_ENTERED);
		assertEquals(Color.red, closeLabel.getForeground());
		assertEquals(15, closeLabel.getFont().getSize());
		// Allows every permission except exit. The SecurityException thrown inside the listener
		// reaches the catch block wrapped by invokeAndWait, and its message "exit 0" shows that
		// System.exit(0) was called.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(closeLabel);
			fail("the program did not end");
		} catch (InvocationTargetException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void remindsOfMissingPhoneAndText() throws Exception {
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
		// Port 0 asks the system for a free port; the real port is read back when sms.url is set.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			// Reading the body as ISO-8859-1 keeps the percent-escapes intact as ASCII, and each
			// value is then URL-decoded as GBK.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1").split("&"))
				form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "GBK"));
			// The content length of 2 matches the two bytes of "42".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("42".getBytes());
			exchange.close();
		});
		gateway.start();
		System.setProperty("sms.url", "http://127.0.0.1:" + gateway.getAddress().getPort());
		try {
			send("13800138000", "你好，明天见");
			// Stopping here makes the second send fail to connect. The assertion that follows
			// passes only if the first answer was already shown while the click was being handled.
			gateway.stop(0);
			assertRemind("42", Color.cyan);
			// 网关连不上时红色提示发送失败
			send("13800138000", "你好");
			assertRemind("发送失败", Color.red);
		} finally {
			gateway.stop(0);
			System.clearProperty("sms.url");
		}
		// The form is checked last because the server thread filled it, which is why a
		// ConcurrentHashMap is used.
		assertEquals("13800138000", form.get("smsMob"));
		assertEquals("你好，明天见", form.get("smsText"));
	}
}
