/* The backend stand-in's invite paths (see Backend): a user's invite code, its link and QR picture. */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class InviteRoutes {

	static void register(final Backend b) {
		b.route("UserInfo/share", (d, r) -> {
			JSONObject user = UserRoutes.user(b, d);
			String link = Backend.HOST + "/hishare/register.html?invitation=" + user.getString("share_id");
			if (!user.has("share_img")) {
				user.put("share_img", b.save("qr.png", qr(link)));
			}
			return new JSONObject().put("share_id", user.getString("share_id"))
					.put("img_url", user.getString("share_img")).put("popLink", link);
		});
	}

	/** A PNG of the QR code of text. */
	private static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private InviteRoutes() {
	}
}
