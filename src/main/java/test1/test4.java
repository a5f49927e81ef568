/*
 * Builds a borderless, draggable Swing window for a text message and posts its phone number and
 * content to an HTTP SMS gateway. main places every component by absolute bounds on a null-layout
 * content pane and attaches anonymous listeners to them. The frame's press and drag listeners
 * share the static offsets distancex and distancey. Clicking the send button checks both inputs,
 * calls SendMsg, and shows either the missing fields or the gateway's reply in remindLabel.
 * SendMsg makes one blocking form POST and returns the decoded response body.
 */
package test1;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 无边框、可拖动的短信发送窗口
 **/
public class test4 {


	/**
	 * Set on every press and read on every drag; a press at screen x 150 on a frame whose left
	 * edge is at x 100 stores 50 here.
	 */
	public static int distancex = 0; // 按下鼠标时指针与窗口左边界之间的距离
	public static int distancey = 0;// 按下鼠标时指针与窗口上边界之间的距离
	public static void main(String[] args) throws UnsupportedEncodingException,
			IOException {
		
		// Resolved from the classpath root; the icon is later painted behind the message text.
		URL url = test4.class.getResource("/images/6da4251fgw1dveuj7oijtj.jpg");
		final ImageIcon imageIcon = new ImageIcon(url);
		
		
		final JFrame jFrame = new JFrame("短信发送");
		jFrame.setLocation(new Point(100, 300));
		jFrame.setSize(200, 300);
		// 设置窗口没有边框
		jFrame.setUndecorated(true);
		// The frame has no title bar, so it can only be moved through these two listeners; a press
		// records where the pointer sits inside the frame.
		jFrame.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

				int fx = jFrame.getLocation().x;
				int fy = jFrame.getLocation().y;

				distancex = e.getXOnScreen() - fx;
				distancey = e.getYOnScreen() - fy;

			}

			public void mouseExited(MouseEvent e) {
				
			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseClicked(MouseEvent e) {

			}
		});

		jFrame.addMouseMotionListener(new MouseMotionListener() {

			public void mouseMoved(MouseEvent e) {

			}

			// Subtracting the stored offset keeps the grabbed point under the pointer: with offset
			// (50, 20) and the pointer at (400, 500), the frame moves to (350, 480).
			public void mouseDragged(MouseEvent e) {
				jFrame.setLocation(e.getXOnScreen() - distancex,
						e.getYOnScreen() - distancey);

			}
		});

		Container content = jFrame.getContentPane();
		content.setBackground(Color.orange);
		// With no layout manager, each component below needs explicit bounds, or it stays
		// zero-sized and invisible.
		content.setLayout(null);
		final JTextField jTextField = new JTextField();
		jTextField.setToolTipText("电话");
		jTextField.setBounds(65, 10, 120, 20);
		jTextField.setForeground(Color.red);
		jTextField.setBackground(Color.yellow);
		jTextField.addKeyListener(new KeyListener() {

			

			public void keyTyped(KeyEvent e) {

			}

			// Checks the whole text after each key, so one non-digit wipes the field, and a
			// 12-digit entry is cut back to 11 by dropping its last character. Empty text matches
			// the pattern and is left alone.
			public void keyReleased(KeyEvent e) {
				int length = jTextField.getText().length();
				// 打出数字以外的字时清空；方向键、Shift、Delete 等不打字的键不动号码
				if (!jTextField.getText().matches("[0-9]*"))
					jTextField.setText("");
				else if (length > 11) {
					jTextField.setText(jTextField.getText().substring(0,
							length - 1));
				}
			}

			public void keyPressed(KeyEvent e) {

			}
		});

		JLabel phonename = new JLabel("发送号码:");
		phonename.setForeground(new Color(238, 121, 66));
		phonename.setFont(new Font("", Font.BOLD, 12));
		
		phonename.setBounds(5, 10, 100, 20);
		phonename.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			// Clicking the caption moves keyboard focus into the phone field.
			public void mouseClicked(MouseEvent e) {

				jTextField.requestFocus();
			}
		});

		final JTextArea msg = new JTextArea(10,10){

			private static final long serialVersionUID = 1L;
			// 在文字下面绘制背景图片
			@Override
			protected void paintComponent(Graphics g) {
				// The image is drawn first and the text second, so the text stays on top. The area
				// is made non-opaque below so the superclass does not fill its background over the
				// image. The image is shifted 15 pixels left.
				g.drawImage(imageIcon.getImage(),-15,0,this);
				super.paintComponent(g);
			}
		};
		
		// Pressed-button color, set before the button is created so its UI picks it up; it matches
		// the button's background.
		UIManager.put("Button.select", new Color(255, 228, 225));
		msg.setOpaque(false);
		msg.setName("内容");
		JScrollPane jScrollPane = new JScrollPane(msg);
		jScrollPane.setBounds(5, 40, 180, 180);
		msg.setFont(new Font("", Font.PLAIN, 16));
		msg.setForeground(new Color(139, 34, 82));
		// The viewport must also be non-opaque, or it would paint over the transparent text area.
		jScrollPane.getViewport().setOpaque(false);
		jScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane.getVerticalScrollBar().setUI(new DemoScrollBarUI());
		JButton jButton = new JButton("发送");
		jButton.setFont(new Font("fasong", Font.PLAIN, 10));
		jButton.setBounds(125, 230, 60, 20);
		jButton.setBackground(new Color(255, 228, 225));
		jButton.setFocusPainted(false);
		final JLabel remindLabel = new JLabel();
		// Placed relative to the button's location (125, 230), which gives (25, 220). The text is
		// vertically centered in the 100-pixel-high label, so it shows near y 270, below the
		// button.
		remindLabel.setBounds(jButton.getLocation().x - 100,
				jButton.getLocation().y - 10, 150, 100);
		jButton.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			// i counts the empty fields and picks the joining word. Both empty gives 输入电话号码和短信内容;
			// only the content empty gives 输入短信内容. Red marks a validation or send failure, and
			// cyan marks a gateway reply.
			public void mouseClicked(MouseEvent e) {
				String remind = "";
				int i = 0;

				if (jTextField.getText().length() == 0) {
					i++;
					remind += "输入电话号码";
				}
				if (msg.getText().length() == 0) {
					if (++i > 1)
						remind += "和";
					else
						remind += "输入";
					remind += "短信内容";
				}

				if (i > 0) {
					remindLabel.setForeground(Color.red);
				} else {
					remindLabel.setForeground(Color.cyan);
					try {

						// The gateway's reply text is shown as it is, whether or not it reports
						// success.
						remind += SendMsg(jTextField.getText(), msg.getText());
					} catch (IOException e1) {
						remindLabel.setForeground(Color.red);
						remind += "发送失败";
						e1.printStackTrace();
					}
				}
				remindLabel.setText(remind);
			}
		});

		final JLabel closeLabel = new JLabel("X");
		closeLabel.setForeground(new Color(178, 34, 34));
		closeLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The close mark sits at (182, 240) and the hide mark at (162, 240), just right of the
		// send button. As with remindLabel, their text is centered in a 100-pixel-high box.
		closeLabel.setBounds(jButton.getLocation().x + 57, jButton.getLocation().y + 10,
				150, 100);
		closeLabel.setFont(new Font("", Font.PLAIN, 12));
		closeLabel.setName("关闭");

		closeLabel.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			// Exit restores an 11-point font, so a mark that started at 12 points ends up smaller
			// after its first hover.
			public void mouseExited(MouseEvent e) {
				closeLabel.setForeground(new Color(178, 34, 34));
				closeLabel.setFont(new Font("", Font.PLAIN, 11));
			}

			public void mouseEntered(MouseEvent e) {
				closeLabel.setForeground(Color.red);
				closeLabel.setFont(new Font("", Font.PLAIN, 15));
			}

			public void mouseClicked(MouseEvent e) {
				// Ends the whole JVM rather than only disposing the frame.
				System.exit(0);
			}
			
		});

		final JLabel hideLabel = new JLabel("─");
		hideLabel.setForeground(new Color(0, 238, 0));
		hideLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		hideLabel.setBounds(jButton.getLocation().x + 37,
				jButton.getLocation().y + 10, 150, 100);
		hideLabel.setFont(new Font("", Font.PLAIN, 11));
		hideLabel.setName("隐藏");

		hideLabel.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {
				hideLabel.setForeground(new Color(0, 238, 0));
				hideLabel.setFont(new Font("", Font.PLAIN, 11));
			}

			public void mouseEntered(MouseEvent e) {
				hideLabel.setForeground(new Color(0, 139, 69));
				hideLabel.setFont(new Font("", Font.PLAIN, 15));

			}

			public void mouseClicked(MouseEvent e) {
				// Minimizes the frame; without decorations this label is the only control in the
				// window that does so.
				jFrame.setExtendedState(Frame.ICONIFIED);
			}
			
		});

		content.add(closeLabel);
		content.add(hideLabel);
		content.add(remindLabel);
		content.add(jButton);
		content.add(jTextField);
		content.add(phonename);

		content.add(jScrollPane);

		jFrame.setVisible(true);

	}
	/**
	 * Sends one form-encoded POST with the credentials, the number as smsMob and the text as
	 * smsText. The target comes from the sms.url system property when it is set. An IOException
	 * propagates to the click handler, which shows it as a send failure.
	 */
	public static String SendMsg(String phone, String msg)
			throws UnsupportedEncodingException, IOException {
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(
				System.getProperty("sms.url", "http://gbk.sms.webchinese.cn"));
		// PostMethod encodes the form parameters in the charset named in this header, so Chinese
		// text goes out as GBK.
		post.addRequestHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=gbk");// 在头文件中设置转码
		NameValuePair[] data = { new NameValuePair("Uid", "******"),
				new NameValuePair("Key", "*****"),
				new NameValuePair("smsMob", phone),
				new NameValuePair("smsText", msg) };
		post.setRequestBody(data);

		try {
			client.executeMethod(post);
			Header[] headers = post.getResponseHeaders();
			// Status and headers are only printed to standard output; the body is returned
			// whatever the status.
			int statusCode = post.getStatusCode();
			System.out.println("statusCode:" + statusCode);
			for (Header h : headers) {
				System.out.println(h.toString());
			}
			// 网关的回答是 GBK 编码
			return new String(post.getResponseBody(), "gbk");
		} finally {
			// Runs after success and after an exception, so the connection is always released.
			post.releaseConnection();
		}

	}

}
