/*
 * Drives TileManager through three tile sources: a file URL template over a temporary directory,
 * the tile cache once a source file is gone, and a loopback HTTP server. Each load waits on a
 * semaphore that the manager's callback releases. Assertions therefore run only after all four
 * zoom-1 tiles have reported. A last check shows MapTileConfigPanel filling its fields from the
 * configuration, including values the test never set.
 */
package edu.pritadex.commons.maptiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.util.AppPaths;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileManagerTest {

	@TempDir
	Path dir;

	private static byte[] png(Color c) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Loads the four tiles of zoom level 1 and waits until every loader has reported. */
	private static TileManager load(MapTileConfiguration config) throws Exception {
		// Each report from a loader releases one permit, so acquiring four within 20 s waits for
		// the whole 2 by 2 grid of zoom 1.
		Semaphore loaded = new Semaphore(0);
		TileManager manager = new TileManager(loaded::release, config);
		assertTrue(manager.updateExtent(80, -170, -80, 170, 1));
		assertTrue(loaded.tryAcquire(4, 20, TimeUnit.SECONDS));
		// the same tiles again: nothing to do
		assertEquals(false, manager.updateExtent(70, -160, -70, 160, 1));
		return manager;
	}

	private static Tile tile(TileManager m, int x, int y) {
		return m.tiles.stream().filter(t -> t.tileX == x && t.tileY == y).findFirst().orElseThrow();
	}

	@Test
	void tilesFromFilesHttpAndTheCache() throws Exception {
		AppPaths.ensureDirectories();
		// Only row y = 0 is written, red at x = 0 and green at x = 1, so both tiles of row 1 are
		// missing.
		for (int x = 0; x < 2; x++)
			Files.write(Files.createDirectories(dir.resolve("1").resolve("" + x)).resolve("0.png"), png(x == 0 ? Color.RED : Color.GREEN));
		MapTileConfiguration config = new MapTileConfiguration();
		config.setUrlTemplate(dir.toUri() + "{z}/{X}/{y}.png");
		config.setUseCache(true);
		config.setMinZoom(1);

		TileManager files = load(config);
		assertEquals(4, files.tiles.size());
		assertEquals(Color.GREEN.getRGB(), tile(files, 1, 0).image.getRGB(3, 3));
		// a missing tile shows the no-data image
		assertSame(TileLoader.NO_DATA_IMAGE, tile(files, 0, 1).image);
		assertTrue(files.checkMapAvailable());

		// with the source gone, the tiles come from the cache
		Files.delete(dir.resolve("1").resolve("1").resolve("0.png"));
		TileManager cached = load(config);
		Tile green = tile(cached, 1, 0);
		assertEquals(Color.GREEN.getRGB(), green.image.getRGB(3, 3));
		assertTrue(green.sourceUrl.startsWith(AppPaths.getTileCacheDir()), green.sourceUrl);
		assertSame(TileLoader.NO_DATA_IMAGE, tile(cached, 0, 1).image);
		// The missing tile's cache entry reads as zero bytes.
		assertTrue(new File(tile(cached, 0, 1).sourceUrl).length() == 0);

		// an http source, served on this machine
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] blue = png(Color.BLUE);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, blue.length);
			exchange.getResponseBody().write(blue);
			exchange.close();
		});
		server.start();
		try {
			MapTileConfiguration http = new MapTileConfiguration();
			http.setUrlTemplate("http://127.0.0.1:" + server.getAddress().getPort() + "/{z}/{x}/{y}.png");
			TileManager web = load(http);
			assertEquals(Color.BLUE.getRGB(), tile(web, 0, 1).image.getRGB(0, 0));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}

		// the config panel shows the configuration
		MapTileConfigPanel panel = new MapTileConfigPanel(config);
		assertEquals(config.getUrlTemplate(), panel.urlField.getText());
		assertEquals("1", panel.minZoomField.getText());
		// Max zoom 20, blend 0.75 and grayscale were never set above, so the panel shows the
		// configuration's own defaults.
		assertEquals("20", panel.maxZoomField.getText());
		assertEquals("%.2f".formatted(0.75f), panel.blendField.getText());
		assertTrue(panel.useCacheBox.isSelected());
		assertTrue(panel.grayscaleBox.isSelected());
	}
}
