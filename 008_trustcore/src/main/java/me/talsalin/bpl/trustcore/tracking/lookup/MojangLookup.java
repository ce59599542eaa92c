/*
 * Sends names in batches as JSON arrays by POST to the profile service and turns each returned
 * profile's name and id into a PlayerContext. Batches run one after another on the calling thread,
 * each on a fresh connection, and their results are gathered into one list. Any non-200 answer or
 * any exception ends the whole look-up with null.
 */
package me.talsalin.bpl.trustcore.tracking.lookup;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.tracking.PlayerContext;
import me.talsalin.bpl.trustcore.utility.IdUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Look-up of UUIDs by names at the profile service, whose address is TrustCore's setting
 * "lookup.profiles-url".
 */
public class MojangLookup {

	public static final String DEFAULT_PROFILES_URL = "https://api.mojang.com/profiles/minecraft";

	/** Names a request, as many as the service accepts. */
	public static final int BATCH_SIZE = 10;

	/**
	 * The players the service knows (names it does not know are left out), or null on failure.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<PlayerContext> lookupInfoForName(final Collection<String> names) {
		final String address = TrustCorePlugin.getPluginInstance().getConfig().getString("lookup.profiles-url", DEFAULT_PROFILES_URL);
		// Copied into a list so it can be sliced by index.
		final List<String> all = new ArrayList<String>(names);
		final List<PlayerContext> res = new ArrayList<PlayerContext>(all.size());
		try {
			// With 25 names, start takes the values 0, 10 and 20, and min cuts the last batch
			// short to names 20 to 24.
			for (int start = 0; start < all.size(); start += BATCH_SIZE) {
				final JSONArray batch = new JSONArray();
				batch.addAll(all.subList(start, Math.min(all.size(), start + BATCH_SIZE)));
				final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				// Connecting and reading each give up after ten seconds.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				final OutputStream out = connection.getOutputStream();
				out.write(batch.toJSONString().getBytes(StandardCharsets.UTF_8));
				out.close();
				// A non-200 status also drops the profiles already gathered from earlier batches.
				if (connection.getResponseCode() != 200) return null;
				final Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
				try {
					// Each entry is cast to a JSON object, so a response of another shape throws
					// and is caught below.
					for (final Object entry : (JSONArray) new JSONParser().parse(in)) {
						final JSONObject profile = (JSONObject) entry;
						res.add(new PlayerContext((String) profile.get("name"), IdUtil.UUIDFromString((String) profile.get("id"))));
					}
				} finally {
					in.close();
				}
			}
		} catch (final Exception e) {
			TrustCorePlugin.getLoggerInstance().warning("Profile look-up failed: " + e);
			return null;
		}
		return res;
	}

}
