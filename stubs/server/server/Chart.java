package server;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Stand-in for the chart renderer that the leads report loads its picture from (chart.googleapis.com,
 * at 127.0.0.2 in stubs/server/hosts). A renderer is not rebuilt: each request gets a plain PNG of the
 * size it asks for (chs), one solid block in its series colour (chco). It has a listener of its own,
 * because the JDK's HTTP server refuses the '|' that the chart's address holds.
 */
final class Chart {

    private Chart() {
    }

    static void listen(ExecutorService pool) throws IOException {
        ServerSocket server = new ServerSocket(80, 50, InetAddress.getByAddress(new byte[] {127, 0, 0, 2}));
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> answer(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void answer(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), ISO_8859_1));
            String request = String.valueOf(in.readLine());
            String header;
            do {
                header = in.readLine();
            } while (header != null && !header.isEmpty());
            Matcher size = Pattern.compile("[?&]chs=(\\d+)x(\\d+)").matcher(request);
            Matcher colour = Pattern.compile("[?&]chco=([0-9A-Fa-f]{6})").matcher(request);
            boolean sized = size.find();
            BufferedImage image = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 300, sized ? Integer.parseInt(size.group(2)) : 200,
                    BufferedImage.TYPE_INT_RGB);
            int rgb = colour.find() ? Integer.parseInt(colour.group(1), 16) : 0x3D7930;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size() + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            png.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
