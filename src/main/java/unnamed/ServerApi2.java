/*
 * Keeps one user's session with a binary-over-HTTP server and wraps its requests. Most calls build
 * a form-encoded parameter string with HttpUtils and post it through openConnection, which adds
 * the session cookie and counts estimated traffic. The answer is then read with a DataReader whose
 * first int is a status, 200 meaning success. The login calls store the cookie, userId and
 * userName that later requests send, and logout clears them. Many methods only forward to static
 * ServerApi calls with the current userId. openConnection yields null until baseUrl is set, and
 * Contact2 records are cached per instance under "contactId-communityId" keys.
 */
package unnamed;

import com.sun.lwuit.Image;

import zalsaTro.AppController;
import zalsaTro.TrafficCounter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class ServerApi2 {
	/**
	 * These package-level static accessors let other classes read or set an instance's private
	 * baseUrl and initialized fields; each setter returns the value it assigned.
	 */
	static boolean setInitialized(ServerApi2 api, boolean initialized){return api.initialized = initialized;}
	static String setBaseUrl(ServerApi2 api, String baseUrl){return api.baseUrl = baseUrl;}
	static String getBaseUrl(ServerApi2 api){return api.baseUrl;}
	/**
	 * Starts at -1, is set by a successful login, loginWithCommunity, registerAccount or
	 * connectAccount, and goes back to -1 on logout. Most requests send it as "userid".
	 */
	private int userId;
	private String userName;
	/**
	 * openConnection and uploadPhoto add estimated byte counts to this counter, and logout reports
	 * its four totals to the server.
	 */
	public TrafficCounter stats;
	/**
	 * Created lazily by cachePerson or getCachedPerson. logout clears it and sets it to null, and
	 * the next cache access creates an empty table again.
	 */
	private Hashtable personCache;
	/**
	 * Holds the Set-Cookie value cut at its first ';'. Only login and loginWithCommunity capture
	 * it, openConnection and uploadPhoto send it as the Cookie header, and logout resets it to
	 * null.
	 */
	private String cookie;
	/**
	 * Prefix of every request URL. While it is null, openConnection returns null and uploadPhoto
	 * returns -1.
	 */
	private String baseUrl;
	private boolean initialized;
	/**
	 * Filled once by loadAvatars from ServerApi.getCommunityConfig and reused by later calls.
	 */
	private CommunityEntry[] photos;

	public ServerApi2() {
		this.userId = -1;
		this.userName = "";
		this.cookie = null;
		this.baseUrl = null;
		this.initialized = false;
		this.photos = null;

		this.stats = new TrafficCounter();
		// initialized is still false here, so each new instance queues one DispatchThread on the
		// shared executor.
		this.registerListener();
	}

	public final void registerListener() {
		// Once initialized is true, nothing more is queued. Until then every call queues another
		// DispatchThread, and openConnection also calls this each time it finds baseUrl null.
		if (this.initialized)
			return;
		AppController.executor.execute(new DispatchThread(this));
	}

	/**
	 * Posts the registration to /newmobuser and returns whatever int fetchIntIfOk reads. It does
	 * not store a user id or cookie for this session.
	 */
	public final int registerUser(final String name, final String pass, final String email) {
		final String url = "/newmobuser";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("newuser");
		sbuf.append(HttpUtils.appendParam("username", HttpUtils.urlEncode(name)));
		sbuf.append(HttpUtils.appendParam("password", HttpUtils.urlEncode(pass)));
		sbuf.append(HttpUtils.appendParam("email", HttpUtils.urlEncode(email)));
		sbuf.append(HttpUtils.appendParam("partnerClientID", String.valueOf(AppConfig.partnerClientId)));
		sbuf.append(HttpUtils.appendParam("lang", CallbackHolder.getCallback().getLanguage()));
		// Stays 0 when fetchIntIfOk throws DispatchException, so 0 also means the request failed.
		int result = 0;
		try {
			result = HttpUtils.fetchIntIfOk(url, sbuf.toString(), this);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return result;
	}

	/**
	 * Logs in against a community. Sub-code 1 is full success, sub-code 5 carries a name and an
	 * e-mail, sub-codes 2 to 4 carry no payload, and -1 means any other failure. When baseUrl
	 * is not yet known, the result comes back with its default resultCode.
	 */
	public final LoginResult loginWithCommunity(final String username, final String password, final int communityId) {
		final String url = "/sso";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("login");
		sbuf.append(HttpUtils.appendParam("loginname", HttpUtils.urlEncode(username)));
		sbuf.append(HttpUtils.appendParam("password", HttpUtils.urlEncode(password)));
		sbuf.append(HttpUtils.appendParam("version", String.valueOf(AppController.getVersionCode())));
		sbuf.append(HttpUtils.appendParam("communityid", String.valueOf(communityId)));
		sbuf.append(HttpUtils.appendParam("deviceclass", AppConfig.deviceClass));
		sbuf.append(HttpUtils.appendParam("lang", CallbackHolder.getCallback().getLanguage()));
		final LoginResult result = new LoginResult();
		HttpConnection hc = null;
		DataReader dis = null;
		try {
			// openConnection has already sent the body when it returns. A null connection means
			// baseUrl is unknown, and the result then keeps the resultCode LoginResult is built
			// with.
			hc = this.openConnection(url, sbuf.toString());
			if (hc == null)
				return result;
			dis = new DataReader(hc.openInputStream());
			// The cookie is taken from the headers before the body is parsed. An answer without
			// Set-Cookie leaves the stored cookie unchanged.
			final String tmp = readSessionCookie(hc);
			if (tmp != null) {
				this.cookie = tmp;
			}
			// This status is the first int of the body, not the HTTP response code, and the HTTP
			// code is never checked here.
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					// The sub-code decides how many fields follow, so each case must read exactly
					// the fields the server writes, in the same order. Reading too few or too many
					// would misalign every later read.
					result.resultCode = dis.readInt();
					switch (result.resultCode) {
						case 1: {
							result.resultCode = 1;
							result.userId = dis.readInt();
							result.name = dis.readUTF();
							result.accountState = dis.readInt();
							result.latestVersion = dis.readInt();
							result.updateMandatory = dis.readBoolean();
							// Only sub-code 1 changes the session's userId and userName. Sub-code
							// 5 fills result.name but leaves the session untouched.
							this.userId = result.userId;
							this.userName = result.name;
							break;
						}
						case 2: {
							result.resultCode = 2;
							break;
						}
						case 3: {
							result.resultCode = 3;
							break;
						}
						case 4: {
							result.resultCode = 4;
							break;
						}
						case 5: {
							result.resultCode = 5;
							result.name = dis.readUTF();
							result.email = dis.readUTF();
							result.latestVersion = dis.readInt();
							result.updateMandatory = dis.readBoolean();
							break;
						}
						default: {
							result.resultCode = -1;
							break;
						}
					}
					break;
				}
				default: {
					result.resultCode = -1;
					break;
				}
			}
		} catch (IOException e) {
			// A body that ends part-way through the fields lands here. resultCode becomes -1, but
			// the fields already read stay in result.
			result.resultCode = -1;
			e.getMessage();
		} finally {
			// Also runs after the early return for a null connection, when both dis and hc are
			// still null.
			HttpUtils.closeQuietly(dis, hc);
		}
		return result;
	}

	/**
	 * Sub-code 1 is success and binds the session to the new account, sub-code 2 carries a
	 * suggested user name, and -1 means any other failure, also when baseUrl is not yet known.
	 */
	public final LoginResult registerAccount(final String muser, final String cuser, final String cpass, final String email,
			final int communityId, final boolean checkDataUsage) {
		final String url = "/sso";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("register");
		sbuf.append(HttpUtils.appendParam("musername", HttpUtils.urlEncode(muser)));
		sbuf.append(HttpUtils.appendParam("cusername", HttpUtils.urlEncode(cuser)));
		sbuf.append(HttpUtils.appendParam("cpassword", HttpUtils.urlEncode(cpass)));
		sbuf.append(HttpUtils.appendParam("email", HttpUtils.urlEncode(email)));
		// The int and boolean overloads of appendParam are used here without urlEncode; only
		// string values are encoded.
		sbuf.append(HttpUtils.appendParam("communityid", communityId));
		sbuf.append(HttpUtils.appendParam("cdatausage", checkDataUsage));
		sbuf.append(HttpUtils.appendParam("lang", CallbackHolder.getCallback().getLanguage()));
		final LoginResult result = new LoginResult();
		HttpConnection hc = null;
		InputConnection ic = null;
		DataReader dis = null;
		try {
			hc = this.openConnection(url, sbuf.toString());
			if (hc == null)
				return result;
			ic = hc;
			// This call never reads Set-Cookie, so the cookie from an earlier login is still sent
			// afterwards.
			dis = new DataReader(ic.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					result.resultCode = dis.readInt();
					switch (result.resultCode) {
						case 1: {
							result.resultCode = 1;
							result.userId = dis.readInt();
							result.name = dis.readUTF();
							this.userId = result.userId;
							this.userName = result.name;
							// The return inside try still runs the finally block, which closes the
							// reader and the connection.
							return result;
						}
						case 2: {
							result.resultCode = 2;
							// For sub-code 2 the only payload string is stored in name, and the
							// session's userId and userName are left unchanged.
							result.name = dis.readUTF();
							break;
						}
						default: {
							result.resultCode = -1;
							return result;
						}
					}
					break;
				}
				default: {
					result.resultCode = -1;
					break;
				}
			}
		} catch (IOException e) {
			result.resultCode = -1;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return result;
	}

	/**
	 * Any outcome other than sub-code 1 is reported as -3, including a non-200 status, I/O
	 * errors and a baseUrl not yet known.
	 */
	public final LoginResult connectAccount(final String muser, final String mpass, final String cuser, final String cpass,
			final int communityId) {
		final String url = "/sso";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("connect");
		sbuf.append(HttpUtils.appendParam("musername", HttpUtils.urlEncode(muser)));
		sbuf.append(HttpUtils.appendParam("mpassword", HttpUtils.urlEncode(mpass)));
		sbuf.append(HttpUtils.appendParam("cusername", HttpUtils.urlEncode(cuser)));
		sbuf.append(HttpUtils.appendParam("cpassword", HttpUtils.urlEncode(cpass)));
		sbuf.append(HttpUtils.appendParam("communityid", communityId));
		sbuf.append(HttpUtils.appendParam("lang", CallbackHolder.getCallback().getLanguage()));
		final LoginResult result = new LoginResult();
		HttpConnection hc = null;
		InputConnection ic = null;
		DataReader dis = null;
		try {
			hc = this.openConnection(url, sbuf.toString());
			if (hc == null) {
				// A missing baseUrl is mapped to -3 here, unlike loginWithCommunity and
				// registerAccount.
				result.resultCode = -3;
				return result;
			}
			ic = hc;
			dis = new DataReader(ic.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					result.resultCode = dis.readInt();
					switch (result.resultCode) {
						case 1: {
							result.resultCode = 1;
							result.userId = dis.readInt();
							result.name = dis.readUTF();
							this.userId = result.userId;
							this.userName = result.name;
							return result;
						}
					}
					break;
				}
			}
			// Reached for any non-200 body status and for any sub-code other than 1, because the
			// inner switch has only case 1. Every such outcome becomes -3.
			result.resultCode = -3;
		} catch (IOException e) {
			result.resultCode = -3;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return result;
	}

	/**
	 * Plain login. resultCode 1 means success and -2 means the server returned user id -1; after
	 * any failure resultCode is -1 and userId is -2.
	 */
	public final LoginResult login(final String username, final String password) {
		final LoginResult result = new LoginResult();
		HttpConnection hc = null;
		DataReader dis = null;
		
		final String url = "/login";
		
		final StringBuffer sbuf = new StringBuffer();
		// Here the buffer from buildRequestParam is appended into a fresh StringBuffer, whereas
		// the other requests append to that buffer directly. The parameters sent are the same
		// either way.
		sbuf.append(HttpUtils.buildRequestParam("login"));
		sbuf.append(HttpUtils.appendParam("username", HttpUtils.urlEncode(username)));
		sbuf.append(HttpUtils.appendParam("password", HttpUtils.urlEncode(password)));
		sbuf.append(HttpUtils.appendParam("versionid", String.valueOf(AppController.getVersionCode())));
		sbuf.append(HttpUtils.appendParam("partnerClientID", String.valueOf(AppConfig.partnerClientId)));
		sbuf.append(HttpUtils.appendParam("lang", CallbackHolder.getCallback().getLanguage()));
		sbuf.append(HttpUtils.appendParam("protocol", "mog1"));
		try {
			hc = this.openConnection(url, sbuf.toString());
			if (hc == null) {
				return result;
			}
			dis = new DataReader(hc.openInputStream());
			final String tmp = readSessionCookie(hc);
			if (tmp != null) {
				this.cookie = tmp;
			}
			final int statusCode = dis.readInt();
			new StringBuffer().append("ResponseCode ").append(statusCode).toString();
			switch (statusCode) {
				case 200: {
					result.resultCode = 1;
					result.userId = dis.readInt();
					// resultCode becomes -2, but the remaining fields are still read, and userId is
					// still overwritten with -1 below.
					if (result.userId == -1) {
						result.resultCode = -2;
					}
					result.name = dis.readUTF();
					username.equalsIgnoreCase(result.name);
					result.accountState = dis.readInt();
					result.latestVersion = dis.readInt();
					// The 200 answer is read in this fixed order: userId, name, accountState,
					// latestVersion, statusText, and then an int that sets updateMandatory.
					result.statusText = dis.readUTF();
					// Any value other than 0 or 1 leaves updateMandatory at its default.
					final int actState = dis.readInt();
					switch (actState) {
						case 0: {
							result.updateMandatory = false;
							break;
						}
						case 1: {
							result.updateMandatory = true;
							break;
						}
					}
					// The session takes the user id even when resultCode is -2, so this.userId
					// becomes -1 in that case.
					this.userId = result.userId;
					this.userName = result.name;
					// The status text is passed to the controller.
					AppController.setStatusText(result.statusText);
					break;
				}
				default: {
					// On a non-200 body status the session fields and the cookie already read from
					// the headers are kept. Only result reports the failure.
					result.resultCode = -1;
					result.userId = -2;
					break;
				}
			}
		} catch (IOException e) {
			e.getMessage();
			result.userId = -2;
			result.resultCode = -1;
		} catch (IllegalArgumentException e) {
			e.getMessage();
			result.userId = -2;
			result.resultCode = -1;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return result;
	}

	public final int logout(final boolean forced) {
		final String url = "/login";
		final StringBuffer sbuf = new StringBuffer();
		sbuf.append(HttpUtils.buildRequestParam("logout"));
		// The parameters are built before the session is cleared, so the server still receives the
		// current userId and traffic totals.
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("isforcedlogout", forced));
		sbuf.append(HttpUtils.appendParam("dataSent", this.stats.getNetworkReceived()));
		sbuf.append(HttpUtils.appendParam("dataReceived", this.stats.getNetworkSent()));
		sbuf.append(HttpUtils.appendParam("dataMapsSent", this.stats.getMapReceived()));
		sbuf.append(HttpUtils.appendParam("dataMapsReceived", this.stats.getMapSent()));
		new StringBuffer().append("logoutUser.req ").append(sbuf.toString()).toString();
		final int resultId = HttpUtils.fetchStatusCode(url, sbuf.toString(), this);
		new StringBuffer().append("logoutUser.resultid ").append(resultId).toString();
		// Local session state is cleared whatever resultId the server returned, so the client
		// counts as logged out even when the request fails.
		this.cookie = null;
		this.userId = -1;
		this.userName = "";
		// Cached contacts belong to the old session and are dropped. The next cache access starts
		// with an empty table.
		if (this.personCache != null) {
			this.personCache.clear();
		}
		this.personCache = null;
		return resultId;
	}

	public final IndexHolder searchContactList(final String name, final boolean compact, final Vector exclude) {
		try {
			new IndexHolder();
			// Any exception from the search, runtime ones included, makes the method return null
			// instead of an IndexHolder.
			return ServerApi.fetchSearchByText(this.userId, name, exclude, compact);
		} catch (Exception e) {
			return null;
		}
	}

	public final boolean sendInvitations(final Vector numbers) {
		boolean result = false;
		final String url = "/invitationservlet";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("sendinvitations");
		sbuf.append(HttpUtils.appendParam("sender", this.userId));
		// Each number becomes its own repeated "number" parameter. For example, two entries give
		// "number=a" and then "number=b", and an empty Vector sends only the sender.
		final int len = numbers.size();
		for (int i = 0; i < len; ++i) {
			sbuf.append(HttpUtils.appendParam("number", HttpUtils.urlEncode((String) numbers.elementAt(i))));
		}
		try {
			// false is returned both when the server reports failure and when fetchBooleanIfOk
			// throws DispatchException.
			result = HttpUtils.fetchBooleanIfOk(url, sbuf.toString(), this);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return result;
	}

	public final void updateAddress(final String street, final String plz, final String city, final String country) {
		final StringBuffer sbuf = HttpUtils.buildRequestParam("addressdata");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("town", HttpUtils.urlEncode(city)));
		sbuf.append(HttpUtils.appendParam("street", HttpUtils.urlEncode(street)));
		sbuf.append(HttpUtils.appendParam("land", HttpUtils.urlEncode(country)));
		sbuf.append(HttpUtils.appendParam("zipcode", HttpUtils.urlEncode(plz)));
		final String url = "/updateprofil";
		// The status code is discarded, so the caller cannot tell whether the update was stored.
		// updateInterests and updatePersonData behave the same way.
		HttpUtils.fetchStatusCode(url, sbuf.toString(), this);
	}

	public final void updateInterests(final String i_am, final String like, final String offer, final String secrets) {
		final String url = "/updateprofil";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("ixdata");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("iam", HttpUtils.urlEncode(i_am)));
		sbuf.append(HttpUtils.appendParam("ilike", HttpUtils.urlEncode(like)));
		sbuf.append(HttpUtils.appendParam("ioffer", HttpUtils.urlEncode(offer)));
		sbuf.append(HttpUtils.appendParam("secrets", HttpUtils.urlEncode(secrets)));
		HttpUtils.fetchStatusCode(url, sbuf.toString(), this);
	}

	public final void updatePersonData(final long birthday, final String nickname, final String firstname,
			final String familyname, final String description, final boolean ismale) {
		final String url = "/updateprofil";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("persondata");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("username", HttpUtils.urlEncode(nickname)));
		sbuf.append(HttpUtils.appendParam("firstname", HttpUtils.urlEncode(firstname)));
		sbuf.append(HttpUtils.appendParam("familyname", HttpUtils.urlEncode(familyname)));
		sbuf.append(HttpUtils.appendParam("birthday", birthday));
		sbuf.append(HttpUtils.appendParam("description", HttpUtils.urlEncode(description)));
		sbuf.append(HttpUtils.appendParam("ismale", ismale));
		// Every person-data update sends status 1 and distance 10 as fixed values, not values
		// taken from the arguments.
		sbuf.append(HttpUtils.appendParam("status", 1));
		sbuf.append(HttpUtils.appendParam("distance", 10));
		HttpUtils.fetchStatusCode(url, sbuf.toString(), this);
	}

	public final int removeFriend(final int friendId) {
		final String url = "/removefriend";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("removefriend");
		sbuf.append(HttpUtils.appendParam("id", this.userId));
		sbuf.append(HttpUtils.appendParam("friendid", friendId));
		return HttpUtils.fetchStatusCode(url, sbuf.toString(), this);
	}

	public final int setSearchRange(final int distance) {
		// This method and the one-line methods below pass the current userId to ServerApi, so
		// before login they send -1.
		return ServerApi.setDistance(this.userId, distance, this);
	}

	public final int getPermission(final int friendId) {
		return ServerApi.getPermission(this.userId, friendId, this);
	}

	public final String getPermissions() {
		return ServerApi.getAllPermissions(this.userId, this);
	}

	public final void savePermissions(final String text) {
		ServerApi.setAllPermissions(this.userId, text, this);
	}

	public final PersonProfile getPersonProfile() {
		return ServerApi.getPersonProfile(this.userId, this);
	}

	public final PersonAddress getAddress() {
		return ServerApi.getAddress(this.userId, this);
	}

	public final IxData getIxData() {
		return ServerApi.getIxData(this.userId, this);
	}

	public final int getSearchRange() {
		return ServerApi.getDistance(this.userId, this);
	}

	public final int getUnreadCount() {
		// Returns the same value as getStatus, because both call ServerApi.getStatus with the same
		// argument.
		return ServerApi.getStatus(this.userId, this);
	}

	public final String getStatusText() {
		return ServerApi.getStatusText(this.userId, this);
	}

	public final int getStatus() {
		return ServerApi.getStatus(this.userId, this);
	}

	public final int setStatus(final int status) {
		return ServerApi.setStatus(this.userId, status, this);
	}

	public final int setStatusText(final String text) {
		return ServerApi.setStatusText(this.userId, text, this);
	}

	/**
	 * The body is written and its stream closed before returning, so a caller only reads the
	 * answer and must close the connection itself. Callers that skip the null check fail when they
	 * call openInputStream; their catch blocks then give their failure result.
	 */
	public final HttpConnection openConnection(final String url, final String parameter) throws IOException {
		new StringBuffer().append("getHttpConnection URL ").append(url).toString();
		new StringBuffer().append("getHttpConnection PARAM ").append(parameter).toString();
		if (this.baseUrl == null) {
			try {
				// Any exception from queuing the dispatch thread is ignored, and the method still
				// returns null.
				this.registerListener();
			} catch (Exception e) {
			}
			return null;
		}
		// passThrough is applied only to the path, before it is joined to baseUrl.
		final HttpConnection hc = (HttpConnection) Connector.open(this.baseUrl + HttpUtils.passThrough(url));
		hc.setRequestMethod("POST");
		hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (this.cookie != null) {
			hc.setRequestProperty("Cookie", this.cookie);
		}
		// Traffic is estimated, not measured. The received counter gets a fixed 600 plus the
		// parameter's character count, and the sent counter gets 550. For example, a 50-character
		// parameter adds 650 and 550.
		this.stats.addNetworkReceived(200);
		this.stats.addNetworkReceived(400);
		this.stats.addNetworkReceived(parameter.length());
		this.stats.addNetworkSent(150);
		this.stats.addNetworkSent(400);
		final OutputStream os = hc.openOutputStream();

		// The body is sent as UTF-8 bytes, so non-ASCII text makes it longer than the character
		// count recorded above.
		os.write(parameter.getBytes("UTF-8"));
		os.close();
		return hc;
	}

	// keeps only the part of the Set-Cookie header before the first ';'
	private static final String readSessionCookie(final HttpConnection hc) throws IOException {
		// getHeaderField returns null when the server sends no Set-Cookie. null is returned
		// unchanged, and callers then keep their stored cookie.
		String value = hc.getHeaderField("Set-Cookie");
		// 59 is ';'. A Set-Cookie value without attributes has no ';' and is kept whole.
		if (value != null && value.indexOf(59) >= 0) {
			// For example, "SID=abc; Path=/" becomes "SID=abc".
			value = value.substring(0, value.indexOf(59));
		}
		return value;
	}

	public final int getUserId() {
		return this.userId;
	}

	public final String getUserName() {
		return this.userName;
	}

	/**
	 * Sends a binary body: the command string, the user id, the length and then the bytes, even
	 * though the content type is declared as form-urlencoded. Returns 1 when the server answers
	 * with status 200, and -1 on any other answer, on an IOException or when baseUrl is not yet
	 * known.
	 */
	public final int uploadPhoto(final byte[] imagedata) {
		// Starts as success and is lowered to -1 by a bad answer or an IOException.
		int result = 1;
		final String cmd = "/photo";
		DataOutputStream dos = null;
		HttpConnection hc = null;
		DataReader dis = null;
		try {
			if (this.baseUrl == null)
				return -1;
			// Unlike openConnection, passThrough is applied to the full URL here.
			hc = (HttpConnection) Connector.open(HttpUtils.passThrough(this.baseUrl.concat(cmd)));
			hc.setRequestMethod("POST");
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (this.cookie != null) {
				hc.setRequestProperty("Cookie", this.cookie);
			}
			// Body layout: writeUTF's 2-byte length and the bytes of "uploadphoto", then userId
			// and the image length as 4-byte ints, then the raw image bytes.
			dos = hc.openDataOutputStream();
			dos.writeUTF("uploadphoto");
			dos.writeInt(this.userId);
			dos.writeInt(imagedata.length);
			dos.write(imagedata);
			dos.flush();
			dis = new DataReader(hc.openInputStream());
			// The answer's status int says whether the server took the photo.
			if (hc.getResponseCode() != 200 || dis.readInt() != 200) {
				result = -1;
			}
			// Counted only when no exception occurred. For a 1000-byte image, received grows by
			// 200+400+11+8+1000 = 1619 and sent by 550.
			this.stats.addNetworkReceived(200);
			this.stats.addNetworkReceived(400);
			this.stats.addNetworkReceived("uploadphoto".length());
			this.stats.addNetworkReceived(8);
			this.stats.addNetworkReceived(imagedata.length);
			this.stats.addNetworkSent(150);
			this.stats.addNetworkSent(400);
		} catch (IOException e) {
			result = -1;
			e.toString();
		} finally {
			// Each close has its own try, so a failure closing one resource does not stop the
			// others from being closed.
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception ignored) {
				}
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception ignored) {
				}
			}
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when the body status is not 200. It returns (0,0) when an I/O error occurs,
	 * baseUrl is not yet known or the server reports a negative status.
	 */
	public final MapPoint getCurrentLocation(final int userId) {
		// Stays 0 unless a 200 body is parsed, so the negative-status check below applies only to
		// a status the server sent.
		int status = 0;
		HttpConnection hc = null;
		DataReader dis = null;
		NamedLocation result = null;
		
		final String url = "/curpos";
		
		final StringBuffer sbuf = new StringBuffer();
		sbuf.append(HttpUtils.buildRequestParam("getloc"));
		sbuf.append(HttpUtils.appendParam("userid", userId));
		try {
			hc = this.openConnection(url, sbuf.toString());
			if (hc == null)
				return new NamedLocation(0.0f, 0.0f, 0);
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					// The status is read before the coordinates. A negative value replaces the
					// parsed point with (0,0) after the connection is closed.
					status = dis.readInt();
					final double tmpX = dis.readDouble();
					final double tmpY = dis.readDouble();
					final int scale = dis.readInt();
					// The coordinates arrive as doubles and are narrowed to float. scale is set on
					// the object after construction, not through the constructor.
					result = new NamedLocation((float) tmpX, (float) tmpY, 0);
					result.scale = scale;
					break;
				}
			}
		} catch (IOException e) {
			result = new NamedLocation(0.0f, 0.0f, 0);
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		if (status < 0) {
			result = new NamedLocation(0.0f, 0.0f, 0);
		}
		return result;
	}

	public final int updateLocation(final float la, final float lo, final int sc) {
		int status = 500;
		final String lastLon = String.valueOf(la);
		final String lastLat = String.valueOf(lo);
		// Altitude is always sent as String.valueOf(0.0f), whatever the caller passed.
		final String lastAlt = String.valueOf(0.0f);
		final String lastScale = String.valueOf(sc);
		new StringBuffer().append("updateCurrentLocation ").append(lastLon).append(", ").append(lastLat).append(", ")
				.append(lastAlt).append(", ").append(lastScale).toString();
		final String url = "/curpos";
		final StringBuffer sbuf = new StringBuffer();
		sbuf.append(HttpUtils.buildRequestParam("newloc"));
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("longitude", HttpUtils.urlEncode(lastLon)));
		sbuf.append(HttpUtils.appendParam("latitude", HttpUtils.urlEncode(lastLat)));
		sbuf.append(HttpUtils.appendParam("altitude", HttpUtils.urlEncode(lastAlt)));
		// Each value is turned into a string with String.valueOf and URL-encoded before it is
		// appended.
		sbuf.append(HttpUtils.appendParam("zoom", HttpUtils.urlEncode(lastScale)));
		status = HttpUtils.fetchStatusCodeQuiet(url, sbuf.toString(), this);
		return status;
	}

	public final Vector getFavoriteLocations() {
		return ServerApi.getFavouritePositions(this.userId, this);
	}

	public final void saveFavoriteLocation(final String name, final MapPoint point) {
		new StringBuffer().append("Favorite Location: ").append(name).append(" saved...").toString();
		// Unlike the other forwarding calls, this one passes no ServerApi2 instance, only the user
		// id, name and point.
		ServerApi.addFavouritePosition(this.userId, name, point);
	}

	public final boolean hasAds() {
		boolean result = false;
		// This uses the int overload of buildRequestParam, where the other requests pass a command
		// string.
		final StringBuffer sbuf = HttpUtils.buildRequestParam(3);
		sbuf.append(HttpUtils.appendParam("partnerClientID", AppConfig.partnerClientId));
		final String tmpUrl = sbuf.toString();
		HttpConnection hc = null;
		DataReader dis = null;
		try {
			hc = this.openConnection("/ads", tmpUrl);
			// The HTTP code is checked before the body. A null connection or any other exception
			// also leaves result false.
			if (hc.getResponseCode() != 200)
				return result;
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					result = dis.readBoolean();
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return result;
	}

	public final IndexHolder requestContactList(final boolean compact, final Vector vec) {
		return ServerApi.fetchUserSearch(this.userId, vec, compact);
	}

	public final MapResult getPersonDetail2(final int contactId, final int newStatus) {
		boolean isFriend = false;
		float lat = 0.0F;
		float lon = 0.0F;
		// A null detail returns null at once. Otherwise fetchPersons, which may answer from the
		// cache, adds the friend flag and coordinates.
		final PersonDetail data = ServerApi.getPersonDetail(this.userId, contactId, "", this);
		if (data != null) {
			final Vector vec = this.fetchPersons(new int[] { contactId }, new int[] { newStatus });
			if (vec != null && vec.size() > 0) {
				final Contact2 con = (Contact2) vec.elementAt(0);

				isFriend = con.isFriend();
				new StringBuffer().append("getPersonDetail() name: ").append(data.getNickname()).append(" isFriend: ")
						.append(isFriend).toString();
				// Contact2's scaleY becomes lon and scaleX becomes lat, and the two are passed to
				// MapResult in that order. With no contact returned, isFriend stays false and both
				// stay 0.
				lon = con.getScaleY();
				lat = con.getScaleX();
			}
			final MapResult result = new MapResult(data.getUid(), data.getNickname(), data.getOffers(), data.getAboutMe(),
					data.getRealName(), data.getPicture(), data.getPicture(), data.getLikes(), data.getStatusText(),
					data.getAddress(), data.getOnlineStatus(), data.getDistance(), data.isMale(), isFriend, lon, lat);
			new StringBuffer().append("getPersonDetail() name: ").append(result.getName()).append(" isFriend: ")
					.append(result.isFriend()).toString();
			return result;
		}
		return null;
	}

	private final synchronized void cachePerson(final Contact2 contact) {

		if (this.personCache == null) {
			this.personCache = new Hashtable();
		}
		// The key joins contactId and communityId with '-'. A later contact with the same key
		// replaces the earlier entry.
		final String key = new StringBuffer().append(contact.getContactId()).append("-").append(contact.getCommunityId())
				.toString();
		this.personCache.put(key, contact);
	}

	private final synchronized Contact2 getCachedPerson(final int contactId, final int newStatus) {
		if (this.personCache == null) {
			this.personCache = new Hashtable();
		}
		// The second part of the key is newStatus, and it is matched against the communityId that
		// cachePerson stored. For example, contact 42 in community 7 is stored as "42-7" and is
		// found only with (42, 7).
		final String key = new StringBuffer().append(contactId).append("-").append(newStatus).toString();
		return (Contact2) this.personCache.get(key);
	}

	public final synchronized Contact2 getPerson(final int contactId, final int newStatus) {
		Contact2 con = null;
		try {
			con = this.getCachedPerson(contactId, newStatus);
			if (con == null) {
				final Vector vec = this.fetchPersons(new int[] { contactId }, new int[] { newStatus });
				// An empty Vector makes firstElement throw NoSuchElementException. The catch below
				// turns that into null.
				con = (Contact2) vec.firstElement();
			}
		} catch (Exception e) {
			con = null;
		}
		return con;
	}

	private Vector fetchPersonsSimple(final int[] contactId, final int[] newStatus) {
		// The same request shape as fetchPersons, but it posts "personlistdatafromuidssimple",
		// parses InboxMessage records and caches nothing.
		final Vector list = new Vector(contactId.length);
		HttpConnection hc = null;
		DataReader dis = null;
		
		final String url = "/dashboard";
		
		final StringBuffer sbuf = new StringBuffer();
		sbuf.append(HttpUtils.buildRequestParam("personlistdatafromuidssimple"));
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("uids", ""));
		// Ids are joined with '-', and the trailing '-' is deleted after the loop. For example,
		// [5, 9] gives "5-9". At least one id is needed for the delete to remove only that dash.
		for (int i = 0; i < contactId.length; ++i) {
			sbuf.append(contactId[i]).append("-");
		}
		sbuf.delete(sbuf.length() - 1, sbuf.length());
		if (newStatus != null) {
			sbuf.append(HttpUtils.appendParam("cids", ""));
			for (int i = 0; i < newStatus.length; ++i) {
				sbuf.append(newStatus[i]).append("-");
			}
			sbuf.delete(sbuf.length() - 1, sbuf.length());
		}
		try {

			// A null connection throws on openInputStream and an empty list is returned. An
			// exception part-way through returns the records parsed so far.
			hc = this.openConnection(url, sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					final int count = dis.readInt();
					InboxMessage con = null;
					for (int t = 0; t < count; ++t) {
						// count is read first, and that many records are then parsed one after
						// another from the same stream.
						con = InboxMessage.read(dis);
						list.addElement(con);
					}
					break;
				}
			}
		} catch (Exception ex) {
			return list;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return list;
	}

	public final InboxMessage fetchUser(final int contactId) {
		InboxMessage msg = null;
		try {
			// The lookup always sends 0 as the cids value.
			final Vector vec = this.fetchPersonsSimple(new int[] { contactId }, new int[] { 0 });
			// fetchPersonsSimple never returns null. An empty list makes firstElement throw, and
			// msg then stays null.
			if (vec == null || vec.firstElement() == null) {
				return null;
			}
			msg = (InboxMessage) vec.firstElement();
		} catch (Exception e) {
			e.toString();
		}
		return msg;
	}

	public final synchronized Vector fetchPersons(final int[] contactId, final int[] newStatus) {
		final Vector list = new Vector(contactId.length);
		Contact2 cached;
		// The cache is used only for a single id that differs from the user id AppController
		// reports. The logged-in user's own record is always fetched again.
		if (contactId[0] != AppController.getInstance().getUserId() && contactId.length == 1
				&& (cached = this.getCachedPerson(contactId[0], newStatus[0])) != null) {
			list.addElement(cached);
			return list;
		}
		HttpConnection hc = null;
		DataReader dis = null;
		
		final String url = "/dashboard";
		
		final StringBuffer sbuf = new StringBuffer();
		sbuf.append(HttpUtils.buildRequestParam("personlistdatafromuids"));
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		sbuf.append(HttpUtils.appendParam("uids", ""));
		for (int i = 0; i < contactId.length; ++i) {
			sbuf.append(contactId[i]).append("-");
		}
		sbuf.delete(sbuf.length() - 1, sbuf.length());
		if (newStatus != null) {
			sbuf.append(HttpUtils.appendParam("cids", ""));
			for (int i = 0; i < newStatus.length; ++i) {
				sbuf.append(newStatus[i]).append("-");
			}
			sbuf.delete(sbuf.length() - 1, sbuf.length());
		}
		try {

			hc = this.openConnection(url, sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					final int count = dis.readInt();
					Contact2 con = null;
					for (int t = 0; t < count; ++t) {
						con = Contact2.readContact(dis);
						list.addElement(con);
						// Every contact parsed from the answer is cached, so a later single-id
						// lookup with the matching community id skips the request.
						this.cachePerson(con);
					}
					break;
				}
			}
		} catch (Exception ex) {
			return list;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return list;
	}

	public final String[] getFriendOverview() {
		String friendTotal = "";
		String friendNames = "";
		// Both slots start as "", so a failed request or a non-200 status returns ["", ""] and
		// never null.
		final String[] friendRes = new String[2];
		friendRes[0] = "";
		friendRes[1] = "";
		HttpConnection hc = null;
		DataReader dis = null;
		final StringBuffer sbuf = HttpUtils.buildRequestParam("friendoverview");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		final String tmpUrl = sbuf.toString();
		try {
			hc = this.openConnection("/dashboard", tmpUrl.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					final int entryCount = dis.readInt();
					// Names are joined with ", " and no separator follows the last one. For
					// example, three names A, B and C give ["3", "A, B, C"], and zero names give
					// ["0", ""].
					for (int i = 0; i < entryCount; ++i) {
						friendNames = friendNames + dis.readUTF();
						if (i < entryCount - 1) {
							friendNames += ", ";
						}
					}
					if (entryCount > 0) {
						friendTotal = String.valueOf(entryCount);
						friendRes[0] = friendTotal;
						friendRes[1] = friendNames;
					} else {
						friendTotal = "0";
						friendRes[0] = friendTotal;
						friendNames = "";
						friendRes[1] = friendNames;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return friendRes;
	}

	public final String[] getEventOverview() {
		String eventNames = "";
		final String[] eventRes = new String[2];
		eventRes[0] = "";
		eventRes[1] = "";
		String eventTotal = "";
		HttpConnection hc = null;
		DataReader dis = null;
		final StringBuffer sbuf = HttpUtils.buildRequestParam("eventoverview");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		final String tmpUrl = sbuf.toString();
		try {
			hc = this.openConnection("/dashboard", tmpUrl.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					// The first int is the total placed in slot 0, while the second int sets how
					// many names are read.
					final int events_count = dis.readInt();
					final int friends_events_count = dis.readInt();
					for (int i = 0; i < friends_events_count; ++i) {
						eventNames = eventNames + dis.readUTF();
						if (i < friends_events_count - 1) {
							eventNames += ", ";
						}
					}
					// With a total of 0, slot 1 is blanked even if names were read. A non-200
					// status or any exception returns null, unlike getFriendOverview.
					if (events_count > 0) {
						eventTotal = String.valueOf(events_count);
						eventRes[0] = eventTotal;
						eventRes[1] = eventNames;
					} else {
						eventTotal = "0";
						eventRes[0] = eventTotal;
						eventNames = "";
						eventRes[1] = eventNames;
					}
					break;
				}
				default: {
					return null;
				}
			}
		} catch (Exception e) {
			e.getMessage();
			return null;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return eventRes;
	}

	public final String[] getSearchOverview() {
		String searchNames = "";
		final String[] searchRes = new String[2];
		searchRes[0] = "";
		searchRes[1] = "";
		String searchTotal = "";
		HttpConnection hc = null;
		DataReader dis = null;
		final StringBuffer sbuf = HttpUtils.buildRequestParam("searchoverview");
		sbuf.append(HttpUtils.appendParam("userid", this.userId));
		final String tmpUrl = sbuf.toString();
		try {
			hc = this.openConnection("/dashboard", tmpUrl.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					// Read the same way as the event overview: the total for slot 0, then the
					// count of names to join, with null returned on failure.
					final int search_count = dis.readInt();
					final int search_send_count = dis.readInt();
					for (int i = 0; i < search_send_count; ++i) {
						searchNames = searchNames + dis.readUTF();
						if (i < search_send_count - 1) {
							searchNames += ", ";
						}
					}
					if (search_count > 0) {
						searchTotal = String.valueOf(search_count);
						searchRes[0] = searchTotal;
						searchRes[1] = searchNames;
					} else {
						searchTotal = "0";
						searchRes[0] = searchTotal;
						searchNames = "";
						searchRes[1] = searchNames;
					}
					break;
				}
				default: {
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return searchRes;
	}

	public final IndexHolder searchPeople(final boolean compact, final String term, final int maxResult,
			final Vector existing) {
		return ServerApi.fetchSearchByTextDistance(this.userId, term, maxResult, existing, compact);
	}

	public final IndexHolder fetchPeople(final boolean compact, final Vector existing) {
		return ServerApi.fetchNewestResults(this.userId, existing, compact);
	}

	public final IndexHolder fetchContent(final boolean compact, final Vector existing) {
		return ServerApi.fetchNearbyContent(this.userId, existing, compact);
	}

	public final IndexHolder updateContent(final boolean compact, final String term, final Vector existing) {
		return ServerApi.fetchSearchTextResults(this.userId, term, existing, compact);
	}

	public final IndexHolder searchContent(final boolean compact, final String city, final Vector existing) {
		return ServerApi.fetchSearchTextAlt(this.userId, city, existing, compact);
	}

	public final IndexHolder getSubscribers(final int contentId, final int userId, final Vector existing,
			final boolean compact) {
		// Passes the caller's userId argument and this, not the session's userId field.
		return ServerApi.getSubscribers(this, contentId, userId, existing, compact);
	}

	public final IndexHolder searchPersonsByCategory(final boolean compact, final String category,
			final Vector existing) {
		return ServerApi.fetchSearchTextNewest(this.userId, compact, category, existing);
	}

	public final SyncedContact getContentDetail(final int contentId, final String kind) {
		SyncedContact item = null;
		try {
			// Any exception thrown while fetching becomes a null return.
			item = ServerApi.getContentDetail(contentId, kind, this.userId, this);
		} catch (Exception e) {
			final StringBuffer debug = new StringBuffer().append("getContentDetailData: ").append(e.getMessage());
			debug.toString();
			return null;
		}
		if (item != null) {
			return item;
		}
		return null;
	}

	public final boolean subscribeContent(final int contentId, final int userId) {
		int statusCode = -1;
		HttpConnection hc = null;
		DataReader dis = null;
		boolean success = false;
		final String url = "/content";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("subscribe");
		// The userId comes from the argument, not the session. success is true only for body
		// status 200, and any exception, a null connection included, gives false.
		sbuf.append(HttpUtils.appendParam("userid", userId));
		sbuf.append(HttpUtils.appendParam("contentid", contentId));
		try {
			hc = this.openConnection(url, sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					success = true;
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return success;
	}

	public final boolean unsubscribeContent(final int contentId, final int userId) {
		int statusCode = -1;
		HttpConnection hc = null;
		DataReader dis = null;
		boolean success = false;
		final String url = "/content";
		final StringBuffer sbuf = HttpUtils.buildRequestParam("unsubscribe");
		// Mirrors subscribeContent with the "unsubscribe" command, and has the same success and
		// failure rules.
		sbuf.append(HttpUtils.appendParam("userid", userId));
		sbuf.append(HttpUtils.appendParam("contentid", contentId));
		try {
			hc = this.openConnection(url, sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					success = true;
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return success;
	}

	public final String getManagementUrl() {
		HttpConnection hc = null;
		DataReader dis = null;
		
		final String url = "/community";
		
		final StringBuffer sbuf = HttpUtils.buildRequestParam("getmgmturl");
		// The id comes from AppController, not from this instance's userId.
		sbuf.append(HttpUtils.appendParam("userid", AppController.getInstance().getUserId()));
		try {
			hc = this.openConnection(url, sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			final int statusCode = dis.readInt();
			switch (statusCode) {
				case 200: {
					// Returning inside try still runs the finally block, which closes the stream.
					// A non-200 status or any exception returns null.
					return dis.readUTF();
				}
			}
		} catch (Exception e) {
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return null;
	}

	public final int resetPassword(final String email) {
		HttpConnection hc = null;
		DataReader dis = null;
		final StringBuffer sbuf = HttpUtils.buildRequestParam("resetpassword");
		sbuf.append(HttpUtils.appendParam("email", HttpUtils.urlEncode(email)));
		try {
			hc = this.openConnection("/login", sbuf.toString());
			dis = new DataReader(hc.openInputStream());
			// The HTTP code is read after the input stream is opened. Both the HTTP code and the
			// body status must be 200 for the following int to be returned, and every other path
			// gives -1.
			final int statusCode = hc.getResponseCode();
			switch (statusCode) {
				case 200: {
					switch (dis.readInt()) {
						case 200: {
							return dis.readInt();
						}
					}
					break;
				}
			}
		} catch (IOException e) {
			e.getMessage();
			return -1;
		} catch (Exception e) {
			e.getMessage();
			return -1;
		} finally {
			HttpUtils.closeQuietly(dis, hc);
		}
		return -1;
	}

	public final Vector searchByStartChars(final String startChars) {
		return ServerApi.searchByStartChars(this.userId, startChars);
	}

	public static Vector geocodeAddress(final String address) {
		// This call is static and uses no session state, so it also works before login.
		return ServerApi.geocodeAddress(address);
	}

	public final void loadAvatars() {
		// The entries are fetched only on the first call, and later calls reuse the stored array.
		if (this.photos == null) {
			this.photos = ServerApi.getCommunityConfig();
		}
		for (int i = 0; i < this.photos.length; ++i) {
			final CommunityEntry ad = this.photos[i];
			if (ad.getImageUrl() != null) {
				// Each entry with an image URL is loaded through the shared ImageCache with an
				// ImageSetter built for it. An image returned at once is placed into the entry's
				// slot straight away.
				final Image img = ImageCache.getInstance().loadImage(ad.getUrl(), new ImageSetter(ad));
				if (img != null) {
					HttpUtils.setImageSlot(ad.getSlot(), img);
				}
			}
		}
	}

	public final void sendDeviceSpec(final String deviceSpec) {
		// ServerApi receives the device spec first and then the session's user id, with no
		// ServerApi2 instance.
		ServerApi.sendDeviceSpec(deviceSpec, this.userId);
	}
}
