/*
 * Connects the desktop build to a remote user backend over libGDX's Gdx.net. It creates the
 * player's account, stores the nick, email and infinite-mode record, loads a page of ranked users
 * into the leaderboard screen, loads virtual-currency packs into the miles carousel, checks
 * whether a nick is taken and ends the session. Every request sends the same header set to a base
 * URL taken from the system property applicasa.url, and each reply is handled later in a listener.
 * The fields userData, userNick and infiniteLuggages are written by the create, nick and record
 * calls and read when the leaderboard is filled. milesCarrousel and screen are stored before their
 * request is sent so that the reply can find its target.
 */
package com.norradex.crazybelts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.norradex.crazybelts.game.graphics.carrousel.MilesCarrousel;
import com.norradex.crazybelts.gamestate.AirportState;
import com.norradex.crazybelts.leaderboard.LeaderboardElement;
import com.norradex.crazybelts.leaderboard.LeaderboardScreen;
import com.norradex.crazybelts.menus.MenuTransaction;
import com.norradex.support.ApplicasaManager;
import com.norradex.support.ElasticScreen;
import com.norradex.support.MilesPack;
import com.norradex.support.MiscUtils;

import java.util.Collections;

public class ApplicasaManagerPC implements ApplicasaManager
{

	/**
	 * Set by setCrazyBelts and used without a null check in the leaderboard and carousel
	 * callbacks, so setCrazyBelts has to run before fillLeaderboard or updateMilesPacks.
	 */
	private CrazyBelts crazyBelts;

	/**
	 * Sent as the IsSandbox header on every request; it is kept as a string because header values
	 * are strings.
	 */
	private final String isSandbox = "false";
	private final String appVersion = "1.3";

	/**
	 * Saved by changeNickFromLeaderboard so its reply callback can reload the same page; minScore
	 * is passed to fillLeaderboard as the offset, not as a score bound.
	 */
	private int nUsers;
	private int minScore;

	/**
	 * Parsed body of the last successful User/Init reply. It is null after a failed or non-2xx
	 * Init, and fillLeaderboard then skips appending the local player.
	 */
	private JsonValue userData;
	/**
	 * Stays null until setInfiniteRecord runs. After that it takes precedence over the value in
	 * userData, so the leaderboard shows the record set in this session even if the server copy is
	 * older.
	 */
	private Integer infiniteLuggages = null;
	private String userNick;

	/**
	 * Target of the most recent updateMilesPacks call. Callbacks read this field rather than a
	 * captured value, so a pending older reply is drawn onto the newest carousel.
	 */
	private MilesCarrousel milesCarrousel;

	/**
	 * The last screen passed to isUserLoginInDatabase. The callbacks and leaderboardLoginError
	 * cast it to LeaderboardScreen.
	 */
	private ElasticScreen screen;

	// escapes a value so it can be embedded inside a JSON string literal
	private static String escapeJson(String value)
	{
		// A null value returns null, and string concatenation then writes the four letters null
		// between the quotes.
		if (value == null)
			return null;
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public void setCrazyBelts(CrazyBelts crazyBelts)
	{
		this.crazyBelts = crazyBelts;
	}

	/**
	 * Posts an empty JSON object to /User/Init to create or initialise the player's account. On a
	 * 2xx reply it keeps the parsed user and nick.
	 */
	@Override
	public void createUser()
	{
		HttpRequest httpRequest = new HttpRequest(HttpMethods.POST);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		// An empty CurrentUser means no id has been issued yet. In that case the UserID header is
		// left out, so the server has no id to match.
		String currentUser = new String((String) CrazyBelts.CurrentUser);
		if (!currentUser.equals(""))
			httpRequest.setHeader("UserID",  currentUser);
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		
		httpRequest.setContent("{}");
		// Each request builds its URL this way: the applicasa.url system property if it is set,
		// otherwise the default base, followed by the endpoint path.
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/Init");
		
		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
		    @Override
		    public void handleHttpResponse(HttpResponse httpResponse) {
		    	String responseString = httpResponse.getResultAsString();
		    	Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
		    	if (CrazyBelts.DEBUG)
		    		Gdx.app.log("", responseString);
		    	// Both fields are cleared before the status check, so a non-2xx reply leaves them
		    	// null just as a transport failure does.
		    	userData = null;
		    	userNick = null;
		    	// Integer division keeps the whole 2xx range: 201/100 is 2, while 404/100 is 4.
		    	if (httpResponse.getStatus().getStatusCode()/100 == 2)
				{
			    	JsonReader jsonReader = new JsonReader();
					userData = jsonReader.parse(responseString);
					userNick = userData.get("UserNick").asString();

					// Runs only for a brand-new player. The server-issued id is adopted first, and
					// only then does setNick(null) pick a random nick and PUT it, because setNick
					// builds its header and URL from CurrentUser.
					if (((String) CrazyBelts.CurrentUser).equals(""))
					{
						CrazyBelts.CurrentUser = userData.get("UserID").asString();
						setNick(null);
					}
		    	}
		    }
		         
		    @Override
		    public void failed(Throwable t) {
		    	// A transport failure leaves no user data, and the stack trace is printed even
		    	// when DEBUG is off.
		    	userNick = null;
				userData = null;
				t.printStackTrace();
				Gdx.app.log("", "FAIL :'(");
		    }
		});
	}

	/**
	 * A null nick is replaced by a random one from MiscUtils. The PUT to /User/<CurrentUser> then
	 * saves it.
	 */
	@Override
	public void setNick(String nick)
	{
		if (nick == null)
		{
			nick = MiscUtils.generateRandomNick();
		}

		// userNick is updated before the request is sent, so the new nick is visible locally at
		// once. Only a transport failure clears it again; a non-2xx reply leaves it unchanged.
		userNick = nick;

		HttpRequest httpRequest = new HttpRequest(HttpMethods.PUT);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the request content
		String userNickString = "{ \"UserNick\" : \"" + escapeJson(nick) + "\" }";
		httpRequest.setContent(userNickString);

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/" + CrazyBelts.CurrentUser); 

		// The reply is only logged; nothing here reads the returned user.
		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				String responseString = httpResponse.getResultAsString();
				Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);
			}

			public void failed(Throwable t) {
				userNick = null;
				Gdx.app.log("", "FAIL :'(");
			}
		}
		);
	}

	/**
	 * Sends the same nick PUT as setNick. When any HTTP reply arrives, whatever its status, it
	 * reloads the leaderboard page so the renamed entry appears.
	 */
	@Override
	public void changeNickFromLeaderboard(int n, int s, String nick) {
		// Stored in fields that the callback reads, so a second call made before the first reply
		// arrives overwrites the page both replies will reload.
		nUsers = n;
		minScore = s;

		if (nick == null)
		{
			nick = MiscUtils.generateRandomNick();
		}

		userNick = nick;

		HttpRequest httpRequest = new HttpRequest(HttpMethods.PUT);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser);
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the request content
		String userNickString = "{ \"UserNick\" : \"" + escapeJson(nick) + "\" }";
		httpRequest.setContent(userNickString);

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/" + CrazyBelts.CurrentUser); 

		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				String responseString = httpResponse.getResultAsString();
				Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);

				// s is used as the offset: for n 10 and s 20 the page requested is
				// limit=10&offset=20.
				fillLeaderboard(nUsers, minScore);
			}

			// On a transport failure no reload happens, so the leaderboard keeps the content it
			// already shows.
			public void failed(Throwable t) {
				userNick = null;
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", "FAIL :'(");
			}
		}
		);
	}

	/**
	 * PUTs UserGameEmail for the current user. The reply is logged and no local state changes.
	 */
	@Override
	public void setEmail(String email)
	{
		HttpRequest httpRequest = new HttpRequest(HttpMethods.PUT);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the request content
		String userEmailString = "{ \"UserGameEmail\" : \"" + escapeJson(email) + "\" }";
		httpRequest.setContent(userEmailString);

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/" + CrazyBelts.CurrentUser); 

		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				String responseString = httpResponse.getResultAsString();
				Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);
			}

			public void failed(Throwable t) {
				Gdx.app.log("", "FAIL :'(");
			}
		}
		);
	}

	/**
	 * Puts the leaderboard screen into its loading state, then requests nUsers users starting at
	 * offset and rebuilds leaderboardElements from the reply.
	 */
	@Override
	public void fillLeaderboard(int nUsers, int offset)
	{
		// These flags hide the list and show the status text until the reply has been processed.
		crazyBelts.leaderboardScreen.fillLeaderboard = false;
		crazyBelts.leaderboardScreen.stateLeaderboard = true;
		crazyBelts.leaderboardScreen.stateLeaderboardText = crazyBelts.languageManager.getString("Loading...");

		HttpRequest httpRequest = new HttpRequest(HttpMethods.GET);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken);

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User?limit=" + nUsers + "&offset=" + offset + "&orderBy=-UserInfiniteLuggages");

		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				String responseString = httpResponse.getResultAsString();
				Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);

				if (httpResponse.getStatus().getStatusCode()/100 == 2)
				{
					// AssetManager.get throws if the atlas has not been loaded, so
					// data/common.atlas must be loaded before any reply arrives.
					TextureAtlas commonAtlas = crazyBelts.assetManager.get("data/common.atlas", TextureAtlas.class);

					// fill leaderboard with information
					JsonReader jsonReader = new JsonReader();
					JsonValue jsonData = jsonReader.parse(responseString);

					// getChild returns the first element of the results array, and next() walks
					// its siblings. An empty or missing array gives null, and the loop then adds
					// no rows.
					JsonValue currentUserJson = jsonData.getChild("results");

					boolean userOnLeaderboard = false;
					// The old page is cleared before refilling, so rows from an earlier reply are
					// not kept.
					crazyBelts.leaderboardScreen.leaderboardElements.clear();
					while(currentUserJson != null)
					{
						String userNick;
						// Users registered through Facebook are shown by first and last name
						// instead of their nick.
						if (currentUserJson.getBoolean("UserIsRegisteredFacebook") == true)
							userNick = currentUserJson.getString("UserFirstName") + " " + currentUserJson.getString("UserLastName");
						else
							userNick = currentUserJson.getString("UserNick");

						// The local player's row is coloured orange, and its index is recorded for
						// the screen. The server's record is also copied into the stars of the
						// infinite state's first level.
						if (((String) CrazyBelts.CurrentUser).equals(currentUserJson.getString("UserID")))
						{
							userOnLeaderboard = true;
							crazyBelts.leaderboardScreen.leaderboardElements.add(new LeaderboardElement(crazyBelts, userNick, currentUserJson.getInt("UserInfiniteLuggages"), new Image(commonAtlas.findRegion("logoLuggage")), new Color(Color.ORANGE)));
							crazyBelts.leaderboardScreen.currentUserIndex = crazyBelts.leaderboardScreen.leaderboardElements.size - 1;
							AirportState infiniteGameState = (AirportState) crazyBelts.gameStateManager.getField("infinite");
							infiniteGameState.levels.get(0).stars = currentUserJson.getInt("UserInfiniteLuggages");
						}
						else
							crazyBelts.leaderboardScreen.leaderboardElements.add(new LeaderboardElement(crazyBelts, userNick, currentUserJson.getInt("UserInfiniteLuggages"), new Image(commonAtlas.findRegion("logoLuggage"))));

						currentUserJson = currentUserJson.next();
					}

					// add the current player to the leaderboard if it hasn't well be sorted
					if (!userOnLeaderboard && userData != null && userNick != null)
					{
						// For example, after setInfiniteRecord(57), 57 is shown even if userData
						// still holds an older value.
						crazyBelts.leaderboardScreen.leaderboardElements.add(new LeaderboardElement(crazyBelts, userNick, infiniteLuggages == null ? userData.get("UserInfiniteLuggages").asInt() : infiniteLuggages, new Image(commonAtlas.findRegion("logoLuggage")), new Color(Color.ORANGE)));
						crazyBelts.leaderboardScreen.currentUserIndex = crazyBelts.leaderboardScreen.leaderboardElements.size - 1;
						AirportState infiniteGameState = (AirportState) crazyBelts.gameStateManager.getField("infinite");
						infiniteGameState.levels.get(0).stars = infiniteLuggages == null ? userData.get("UserInfiniteLuggages").asInt() : infiniteLuggages.intValue();
					}

					// The flags are flipped only after the list is complete, so the screen never
					// shows a half-built page.
					crazyBelts.leaderboardScreen.fillLeaderboard = true;
					crazyBelts.leaderboardScreen.stateLeaderboard = false;
				}
				else // if something went wrong
					failConnection();
			}

			public void failed(Throwable t) {
				failConnection();
			}

			// Shared by non-2xx replies and transport failures. It keeps the list hidden and
			// replaces Loading... with the translated ConnectionProblem text.
			private void failConnection() {
				crazyBelts.leaderboardScreen.fillLeaderboard = false;
				crazyBelts.leaderboardScreen.stateLeaderboard = true;
				crazyBelts.leaderboardScreen.stateLeaderboardText = crazyBelts.languageManager.getString("ConnectionProblem");
			}
		}
		);
	}

	@Override
	public void setInfiniteRecord(int record) {
		// The record is stored locally before the request is sent, so fillLeaderboard uses it even
		// if the PUT fails.
		infiniteLuggages = new Integer(record);
		HttpRequest httpRequest = new HttpRequest(HttpMethods.PUT);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the request content
		String recordString = "{ \"UserInfiniteLuggages\" : " + record + " }";
		httpRequest.setContent(recordString);

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/" + CrazyBelts.CurrentUser); 

		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				String responseString = httpResponse.getResultAsString();
				Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);
			}

			public void failed(Throwable t) {
				Gdx.app.log("", "FAIL :'(");
			}
		}
		);
		
	}

	/**
	 * Facebook login does nothing on this build, and isRegisteredInFacebook below always returns
	 * false, so the leaderboard shows every player by nick.
	 */
	@Override
	public void facebookLogin() {
	}

	@Override
	public boolean isRegisteredInFacebook() {
		return false;
	}

	/**
	 * CurrentUser is not cleared here, so the Init request carries the same UserID header and the
	 * stored id is kept.
	 */
	@Override
	public void logout()
	{
		createUser();
	}

	/**
	 * Fetches the virtual-currency packs and writes their prices and mile counts onto the four
	 * carousel elements. Any problem makes all four show the connection-problem text instead.
	 */
	@Override
	public void updateMilesPacks(MilesCarrousel milesCarrousel)
	{
		this.milesCarrousel = milesCarrousel;

		HttpRequest httpRequest = new HttpRequest(HttpMethods.GET);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken);

		httpRequest.setHeader("UserID", (String) CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

		// Set up the URL to access the API
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/VirtualCurrency");

		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
			public void handleHttpResponse(HttpResponse httpResponse) {
				// The body and status are read on the listener's thread and kept in final locals,
				// so the posted runnable can use them later.
				final String responseString = httpResponse.getResultAsString();
				final int statusCode = httpResponse.getStatus().getStatusCode();
				// The carousel is drawn on the render thread, so the reply is applied there.
				Gdx.app.postRunnable(new Runnable() { public void run() {
				Gdx.app.log("", Integer.toString(statusCode));
				if (CrazyBelts.DEBUG)
					Gdx.app.log("", responseString);

				if (statusCode/100 == 2)
				{
					// parse the json data
					JsonReader jsonReader = new JsonReader();
					
					JsonValue jsonData = jsonReader.parse(responseString);

					JsonValue currentUserJson = jsonData.getChild("results");

					Array<MilesPack> milesPacks = new Array<>();

					while(currentUserJson != null)
					{
						// The price is printed from the float and followed by the euro sign, so
						// 1.99 becomes "1.99 €". VirtualCurrencyCredit becomes the pack's miles.
						milesPacks.add(new MilesPack(currentUserJson.getString("VirtualCurrencyID"), currentUserJson.getString("VirtualCurrencyTitle"), "" + currentUserJson.getFloat("VirtualCurrencyPrice") + " €", currentUserJson.getFloat("VirtualCurrencyPrice"), currentUserJson.getInt("VirtualCurrencyCredit")));
						currentUserJson = currentUserJson.next();
					}

					MilesCarrousel milesCarrousel = ApplicasaManagerPC.this.milesCarrousel;
					// Texts from an earlier reply are removed first, so repeated calls do not
					// stack labels.
					milesCarrousel.clearExtraTexts();
					// Exactly four packs are accepted, one per carousel element. Any other count
					// shows the failure text instead.
					if (milesPacks != null && milesPacks.size == 4)
					{
						// Each element's price goes at its own fractional position and scale,
						// drawn in orange.
						milesCarrousel.milesCarrousel.getElement(0).addExtraText(ApplicasaManagerPC.this.milesCarrousel.font, milesPacks.get(0).priceString, new Vector2(0.29f, 0.21f), new Color(Color.ORANGE), 0.7f);
						milesCarrousel.milesCarrousel.getElement(1).addExtraText(ApplicasaManagerPC.this.milesCarrousel.font, milesPacks.get(1).priceString, new Vector2(0.28f, 0.25f), new Color(Color.ORANGE), 0.8f);
						milesCarrousel.milesCarrousel.getElement(2).addExtraText(ApplicasaManagerPC.this.milesCarrousel.font, milesPacks.get(2).priceString, new Vector2(0.3f, 0.25f), new Color(Color.ORANGE), 0.8f);
						milesCarrousel.milesCarrousel.getElement(3).addExtraText(ApplicasaManagerPC.this.milesCarrousel.font, milesPacks.get(3).priceString, new Vector2(0.27f, 0.23f), new Color(Color.ORANGE), 0.75f);

						// The mile counts go higher on each element, each drawn in its own colour.
						milesCarrousel.milesCarrousel.getElement(0).addExtraText(milesCarrousel.font, "" + milesPacks.get(0).miles, new Vector2(0.27f, 0.68f), new Color(Color.GREEN), 1.0f);
						milesCarrousel.milesCarrousel.getElement(1).addExtraText(milesCarrousel.font, "" + milesPacks.get(1).miles, new Vector2(0.30f, 0.65f), new Color(Color.RED), 1.0f);
						milesCarrousel.milesCarrousel.getElement(2).addExtraText(milesCarrousel.font, "" + milesPacks.get(2).miles, new Vector2(0.21f, 0.65f), new Color(0.2f, 0.44f, 0.74f, 1.0f), 1.0f);
						milesCarrousel.milesCarrousel.getElement(3).addExtraText(milesCarrousel.font, "" + milesPacks.get(3).miles, new Vector2(0.17f, 0.65f), new Color(Color.ORANGE), 1.0f);

						
					}
					else
						// if something went wrong
						failConnection();
				}
				else // if something went wrong
					failConnection(); 
				}});
			}

			// A transport failure is also handed to the render thread before the carousel is
			// changed.
			public void failed(Throwable t) {
				Gdx.app.postRunnable(new Runnable() { public void run() { failConnection(); } });
				if (CrazyBelts.DEBUG)
				{
					t.printStackTrace();
				}
			}

			// Writes the same translated ConnectionProblem text at the price position on each of
			// the first four elements.
			private void failConnection() {
				// This assumes the carousel has at least four elements. Prices from an earlier reply
				// are cleared first, so the text replaces them.
				ApplicasaManagerPC.this.milesCarrousel.clearExtraTexts();
				for (int i = 0; i < 4; ++i)
					ApplicasaManagerPC.this.milesCarrousel.milesCarrousel.getElement(i).addExtraText(ApplicasaManagerPC.this.milesCarrousel.font, crazyBelts.languageManager.getString("ConnectionProblem"), new Vector2(0.29f, 0.21f), new Color(Color.ORANGE), 0.7f);
			}
		}
		);
	}

	/**
	 * Buying, adding, spending and refreshing miles are empty on this build, so no balance changes
	 * here.
	 */
	@Override
	public void buyMiles(Object milesObject, int currentPurchaseMiles, MenuTransaction menuTransaction) {
	}

	@Override
	public void addMiles(int miles, boolean localAdd) {
	}

	@Override
	public void getMiles(int miles, boolean localGet) {
	}

	@Override
	public void updateMiles() {
	}

	/**
	 * POSTs an empty JSON object to /User/EndSession for the current user. The reply is only
	 * logged.
	 */
	@Override
	public void endSession() {
		HttpRequest httpRequest = new HttpRequest(HttpMethods.POST);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken); 

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");
		
		httpRequest.setContent("{}");
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User/EndSession");
		Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
		    @Override
		    public void handleHttpResponse(HttpResponse httpResponse) {
		    	String responseString = httpResponse.getResultAsString();
		    	Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
		    	if (CrazyBelts.DEBUG)
		    		Gdx.app.log("", responseString);
		    }
		         
		    @Override
		    public void failed(Throwable t) {
		    	Gdx.app.log("", "FAIL :'(");
		    }
		});

	}

	/**
	 * Checks whether a nick is already used by some user. An empty result lets the leaderboard
	 * login menu save the name; otherwise the name is marked invalid.
	 */
	@Override
	public void isUserLoginInDatabase(String name, ElasticScreen screen)
	{
		// Stored for the reply callbacks and for leaderboardLoginError, so a later call redirects
		// results from a reply that is still pending.
		this.screen = screen;

		HttpRequest httpRequest = new HttpRequest(HttpMethods.GET);

		String AccessKeyToken = "YOUR_APPLICASA_ACCESS_KEY_TOKEN";
		httpRequest.setHeader("Authorization", "Basic " + AccessKeyToken);

		httpRequest.setHeader("UserID", (String)CrazyBelts.CurrentUser); 
		httpRequest.setHeader("Platform", "3");
		httpRequest.setHeader("AppVersion", appVersion);
		httpRequest.setHeader("IsSandbox", isSandbox);
		httpRequest.setHeader("Content-Type", "application/json");

        String queriableName;
        // For the name Ann the query is {"UserNick":"Ann"}, which is then URL-encoded into the
        // query parameter.
        queriableName = "{\"UserNick\":\"" + escapeJson(name) + "\"}";

		// Set up the URL to access the API [this one uses query, URL-encoded so that spaces, '&' or
		// '#' in the name stay inside its value]
		httpRequest.setUrl(System.getProperty("applicasa.url", "https://api.applicasa.com/3.0") + "/User?" + HttpParametersUtils.convertHttpParameters(Collections.singletonMap("query", queriableName)));

		// Catches exceptions thrown while the request is being sent and shows them as connection
		// problems too.
		try
		{
			Gdx.net.sendHttpRequest (httpRequest, new HttpResponseListener() {
				public void handleHttpResponse(HttpResponse httpResponse) {
					String responseString = httpResponse.getResultAsString();
					Gdx.app.log("", Integer.toString(httpResponse.getStatus().getStatusCode()));
					if (CrazyBelts.DEBUG)
						Gdx.app.log("", responseString);

					// When no screen was given, the reply is only logged.
					if (ApplicasaManagerPC.this.screen != null) {
						// An error status says nothing of the name, so it is shown as a connection problem.
						if (httpResponse.getStatus().getStatusCode()/100 != 2) {
							leaderboardLoginError();
							return;
						}
						// if theres no returned user we can login
						JsonReader jsonReader = new JsonReader();
						JsonValue jsonData = jsonReader.parse(responseString);
						JsonValue currentUserJson = jsonData.getChild("results");
						// No results array, or an empty one, means no user has this nick.
						if (currentUserJson == null)
							((LeaderboardScreen) ApplicasaManagerPC.this.screen).menuLeaderboardLogin.saveLogin();
						else
							((LeaderboardScreen) ApplicasaManagerPC.this.screen).menuLeaderboardLogin.invalidName();
					}
				}

				// A transport failure switches to the connection-problem menu, just like a non-2xx
				// reply.
				public void failed(Throwable t) {
					if (CrazyBelts.DEBUG)
						t.printStackTrace();
					leaderboardLoginError();
				}
			}
			);
		} catch (Exception ex) {
			leaderboardLoginError();
			if (CrazyBelts.DEBUG)
				ex.printStackTrace();
		}
	}

    /**
     * Switches the leaderboard's menu stage to its connection-problem menu. Nothing happens when
     * no screen was stored.
     */
    private void leaderboardLoginError() {

        if (screen != null) {
			((LeaderboardScreen) screen).menusStage.setMenu(((LeaderboardScreen) screen).menuConnectionProblem);
        }
    }

	/**
	 * Friend invites do nothing on this build.
	 */
	@Override
	public void inviteFacebookFriends() {
	}

	@Override
	public void uploadGamestate(String gamestate)
	{
	}

	/**
	 * Game-state upload does nothing, and this method returns null, so callers receive no online
	 * game state here.
	 */
	@Override
	public String getOnlineGamestate() {
		return null;
	}

}
