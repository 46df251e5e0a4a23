package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import zalsaTro.AppController;

/**
 * Contains static serviceorientated Methods
 */
public final class ServerApi {	
	
	/**
	 * searchOffsetB is shared by fetchNewestResults, fetchSearchByTextDistance and
	 * fetchSearchTextNewest. A later page from any one of them continues from the offset the
	 * previous call of any of the three left behind. Each field holds the index of the first
	 * result on the current page.
	 */
	private static int searchOffsetA = 0;
	private static int searchOffsetB = 0;
	private static int searchOffsetC = 0;
	private static int searchOffsetD = 0;
	private static int searchOffsetE = 0;

	//prevent instantiation
	private ServerApi(){}
	
	/**
	 * user search (request 400), paged by 10 results
	 */
	static final IndexHolder fetchUserSearch(int userId, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			searchOffsetC = 0;
		} else {
			// Pages are fixed at numresult=10. A new search sends lastidx=0, and the next two
			// calls send lastidx=10 and lastidx=20. The offset is never checked against the number
			// of results the server actually has.
			searchOffsetC +=10;
		}
		// create URL with HTTP-Param
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(400));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetC));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));	
		
		// result is only appended to, never cleared. Each page adds to what the caller already
		// holds.
		return loadSearchResults(bf.toString(), resultEntries);
	}
	
	/**
	 * fetch search by text results
	 */
	static final IndexHolder fetchSearchByText(int userId, String searchText, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			searchOffsetD = 0;
		} else {
			searchOffsetD +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(407));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetD));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));
		// The search text is URL-encoded so spaces and separators in it cannot split the parameter
		// list.
		bf.append(HttpUtils.appendParam("searchtext", HttpUtils.urlEncode(searchText)));
		return loadSearchResults(bf.toString(), resultEntries);
	}
	
	/**
	 * fetch the newest results
	 */
	static final IndexHolder fetchNewestResults(int userId, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			searchOffsetB = 0;
		} else {
			searchOffsetB +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(403));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetB));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));
		return loadSearchResults(bf.toString().toString(), resultEntries);
	}
	
	/**
	 * fetch search by text and distance results
	 */
	static final IndexHolder fetchSearchByTextDistance(int userId, String searchText, int distance, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			searchOffsetB = 0;
		} else {
			searchOffsetB +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(401));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("searchtext", HttpUtils.urlEncode(searchText)));
		bf.append(HttpUtils.appendParam("distance", distance));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetB));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));
		return loadSearchResults(bf.toString().toString(), resultEntries);
	}
	
	/**
	 * fetch search by text and order by newest
	 */
	static final IndexHolder fetchSearchTextNewest(int userid, boolean newSearch, String searchtext, Vector resultEntries) {
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			searchOffsetB = 0;
		} else {
			searchOffsetB +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(402));
		bf.append(HttpUtils.appendParam("userid", userid));
		bf.append(HttpUtils.appendParam("searchtext", HttpUtils.urlEncode(searchtext)));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetB));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));
		return loadSearchResults(bf.toString().toString() , resultEntries);
	}
	
	/**
	 * fetch content near the user
	 * @param userId
	 * @param resultEntries
	 * @param newSearch
	 * @return number of entries read or -1 on error
	 */
	static final IndexHolder fetchNearbyContent(int userId, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit = 1;
			searchOffsetA = 0;
		} else {
			searchOffsetA +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(409));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetA));
		bf.append(HttpUtils.appendParam("numresult", 10));
		bf.append(HttpUtils.appendParam("sortby", 2));
		// readSearchContent parses ContactRecord entries into ContactImage. loadSearchResults
		// parses Contact2 entries into ImageContact.
		return readSearchContent(bf.toString().toString(), resultEntries);
	}

	/**
	 * fetch search by text results
	 * @param userId
	 * @param searchText
	 * @param resultEntries
	 * @param newSearch
	 * @return number of entries read or -1 on error
	 */
	static final IndexHolder fetchSearchTextResults(int userId, String searchText, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit = 1;
			searchOffsetA = 0;
		} else {
			searchOffsetA +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(408));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("searchtext", HttpUtils.urlEncode(searchText)));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetA));
		bf.append(HttpUtils.appendParam("numresult", 10));
		// Unlike the other search requests, this one sends no sortby parameter.
		return readSearchContent(bf.toString().toString(), resultEntries);
	}
	
	/**
	 * fetch search by text results (request 410)
	 */
	static final IndexHolder fetchSearchTextAlt(int userId, String searchText, Vector resultEntries, boolean newSearch) {
		int newBit = 0;
		if(newSearch) {
			newBit = 1;
			searchOffsetA = 0;
		} else {
			searchOffsetA +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam(410));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("searchtext", HttpUtils.urlEncode(searchText)));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetA));
		bf.append(HttpUtils.appendParam("numresult", 10));
		return readSearchContent(bf.toString().toString(), resultEntries);
	}
	
	//private helpers
	/**
	 * Helper Method generic PersonProfile Search
	 * @param requestURL
	 * @param result
	 * @return number of entries read or -1 on error
	 */
	private static final IndexHolder loadSearchResults(final String requestURL, final Vector result) {
		final IndexHolder resultCode = new IndexHolder();
		
		HttpConnection conn = null;
		DataReader dio = null;

		try {
			conn = AppController.getSession().openConnection("/search", requestURL);
			// A null connection is treated as an error before any stream is opened.
			if (conn == null) {
				resultCode.setValue(-1);
				return resultCode;
			}
			
			dio = new DataReader(((InputConnection)conn).openInputStream());
			// The first int of the body is the server's own result code, separate from the HTTP
			// status. An entry list follows only when it is 200.
			final int ResCode = dio.readInt();
			String s = "ResCode: " + ResCode;
			switch(ResCode){
			//if everything is OK read the content
			case 200:
				// The holder carries the number of entries added to result.
				resultCode.setValue(readSearchEntries(dio, result));
				break;
			default: // a.k.a. "something went wrong"
				resultCode.setValue(-1);
			}
		} catch (IOException e) {
			e.getMessage();
			resultCode.setValue(-1);
		} catch (Exception e) {
			e.getMessage();
			resultCode.setValue(-1);
		} finally {
			// Runs on every path, including the early return for a null connection.
			HttpUtils.closeQuietly(dio, conn);
		}
		return resultCode;
	}
	
	/**
	 * read parsing method
	 * used by the generic search methods
	 * 
	 * @param dis
	 * @param result
	 * @return number of entries read
	 * @throws IOException
	 */
	private static final int readSearchEntries(final DataInput dis, final Vector result) throws IOException {
		String s;
		// The stream is count-prefixed. A count of zero or less reads no entries and is returned
		// as it came.
		final int numberEntries = dis.readInt();
		s="numberEntries: " + numberEntries;
		for (int i = 0; i < numberEntries; i++) {
			final Contact2 nexBasic = Contact2.readContact(dis);
			result.addElement(new ImageContact(nexBasic));
		}
		return numberEntries;
	}
	
	/**
	 * sends a search request and fills <em>result</em> with the returned entries
	 * @param requestURL
	 * @param result
	 * @return number of entries read, 0 if the server did not answer OK, -1 on error
	 */
	private static final IndexHolder readSearchContent(final String requestURL, final Vector result) {
		String s;
		HttpConnection conn = null;
		DataReader dio = null;
		int entryn = 0;
		
		final IndexHolder reCode = new IndexHolder();
		try {
			
			conn = AppController.getInstance().getServerSession().openConnection("/search", requestURL);
			dio = new DataReader(((InputConnection)conn).openInputStream());
			final int ResCode = dio.readInt();
			
			// Any other result code leaves entryn at 0, so the caller sees 0 entries rather than
			// -1.
			if (ResCode == 200) {
				entryn = readSearchContentIntoVector(dio, result);
			}
		} catch (IOException e) {
			s = "IOException in fillVectorWithContent: " + e.getMessage();
			reCode.setValue(-1);
			HttpUtils.closeQuietly(dio, conn);
			return reCode;
		}

		// A negative entry count from the server is reported as -1. A count of zero or more is
		// returned unchanged.
		if(entryn >= 0)
			reCode.setValue(entryn);
		else
			reCode.setValue(-1);
		//cleanup
		HttpUtils.closeQuietly(dio, conn);
		return reCode;
	}

	/**
	 * parses the data from the server and fills <em>resultBoard</em> with the entries
	 * @param dis stream must not be null, data should be comming from IO
	 * @param resultBoard
	 * @return Number of entries parsed
	 * @throws IOException
	 */
	private static int readSearchContentIntoVector(final DataInput dis, final Vector resultBoard)
	throws IOException {
		final int numberEntries = dis.readInt();
		String s="readContentIntoVector.numberEntries: " + numberEntries;
		ContactRecord temp;
		for (int i = 0; i < numberEntries; i++) {
			temp = ContactRecord.read(dis);
			resultBoard.addElement(new ContactImage(temp));
		}
		return numberEntries;
	}
	
	/********* USER PERMISSION ****************/
	
	/**
	 * get permission for user X on user Y
	 * @param uid
	 * @param friend
	 * @return permission bits, 0 on error
	 * 8 = contact info
	 * 16 = address
	 * 32 = website
	 * 64 = personal notes
	 */
	static final int getPermission(final int uid, final int friend, final ServerApi2 session) {
		final String REQUEST_PAGE = "/permission";
		final StringBuffer reString = new StringBuffer();
		reString.append(HttpUtils.buildRequestParam("getsingle"));
		reString.append(HttpUtils.appendParam("userid", uid));
		reString.append(HttpUtils.appendParam("friendid", friend));
		
		// On a DispatchException the result stays 0, which reads as no permission bits set.
		int retcode = 0;
		
		try {
			retcode = HttpUtils.fetchIntIfOk(REQUEST_PAGE, reString.toString(), session);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return retcode;
	}
	
	/**
	 * fetches the permissions from server
	 * @param uid
	 * @return sPermissions
	 */
	static final String getAllPermissions(final int uid, final ServerApi2 session) {
		String requestString = "request=getall&userid=" + uid;
		// A failed fetch returns an empty string, not null. getStatusText returns null instead.
		String sPermissions = "";
		
		try {
			sPermissions = HttpUtils.fetchStringIfOk("/permission", requestString, session);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return sPermissions;
	}
	
	/**
	 * sets the rights on the server
	 * @param userid
	 * @param allPermissions a String containing an encoded value for all permissions-bits 
	 */
	static final void setAllPermissions(final int userid, final String allPermissions, final ServerApi2 session) {
		String request = "request=setall&userid=" + userid + "&permissions=" + HttpUtils.urlEncode(allPermissions);
		// The server code is only put into a string and is not passed back to the caller.
		int ResCode = HttpUtils.fetchStatusCode("/permission", request, session);
		String s = "ResCode: " + ResCode;
		s = "i guess we're done with updateing: " + allPermissions;
	}
	
	/****** DEVICE SPEC *******/
	/**
	 * appends the given parameters to the request
	 * and sends them to the server 
	 * @param sb
	 * @param userid
	 */
	static final void sendDeviceSpec(final String sb, final int userid) {	
		HttpConnection conn = null;
		DataReader dataReader = null; 

		final StringBuffer requestString = new StringBuffer();
		requestString.append(HttpUtils.buildRequestParam(400));
		requestString.append(HttpUtils.appendParam("userid", userid));
		// sb is appended as given, without encoding, so it must already be in request-parameter
		// form.
		requestString.append(sb);
		final IndexHolder resultCode = new IndexHolder();
		
		try{
			conn = AppController.getInstance().getServerSession().openConnection("/devicespec", requestString.toString());
			// Opening the input stream sends the request. The response body is closed unread.
			dataReader = new DataReader(((InputConnection)conn).openInputStream());
			HttpUtils.closeQuietly(dataReader, conn);
		} catch (IOException e) {
			e.getMessage();
			resultCode.setValue(-1);
			HttpUtils.closeQuietly(dataReader, conn);
		}
	}

	
	static final SyncedContact getContentDetail(final int contentId, final String langISO, final int userId, ServerApi2 session) {
		HttpConnection conn = null;
		DataReader dio = null;
		
		final StringBuffer reString = new StringBuffer();
		reString.append(HttpUtils.buildRequestParam("contentdetaildata"));
		reString.append(HttpUtils.appendParam("userid", userId));
		reString.append(HttpUtils.appendParam("contentid", contentId));
		reString.append(HttpUtils.appendParam("langISO", langISO));
		final SyncedContact profile;

		try {
			conn = session.openConnection("/content", reString.toString());
			dio = new DataReader(((InputConnection)conn).openInputStream());
			//if response not ok return null
			final int ResCode = dio.readInt();
			// A non-200 result code returns null. The finally block still closes the stream and
			// connection.
			if (ResCode != 200){
				return null;
			}
			
			final int type = dio.readInt();
			// Types 610 and 100 both use SyncedContactReader. Every other type uses
			// SyncedContact.read.
			switch (type) {
			case 610:
				profile = SyncedContactReader.read(dio);
				break;
			case 100:
				profile = SyncedContactReader.read(dio);
				break;
			default:
				profile = SyncedContact.read(dio);
				break;
			}
		} catch (IOException ex) {
			String s = "IOException in DataController: " + ex.getMessage();
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
		return profile;
	}
	
	
	/**
	 * asks the server for subscribers of the given content
	 * @param session
	 * @param requestedBID content id
	 * @param userId
	 * @param entries filled with the subscribers
	 * @param newSearch (boolean)
	 * @return number of entries read, -1 if the server did not answer OK, null on IO error
	 */
	static final IndexHolder getSubscribers(ServerApi2 session, final int requestedBID, final int userId, final Vector entries, boolean newSearch) {
		HttpConnection conn = null;
		DataReader dio = null;
		final IndexHolder resultCode = new IndexHolder();
		int newBit = 0;
		if(newSearch) {
			newBit=1;
			// searchOffsetE pages only the subscriber list, so it does not affect the search
			// offsets.
			searchOffsetE = 0;
		} else {
			searchOffsetE +=10;
		}
		StringBuffer bf = new StringBuffer();
		bf.append(HttpUtils.buildRequestParam("getsubscriber"));
		bf.append(HttpUtils.appendParam("userid", userId));
		bf.append(HttpUtils.appendParam("contentid", requestedBID));
		bf.append(HttpUtils.appendParam("newsearch", newBit));
		bf.append(HttpUtils.appendParam("lastidx", searchOffsetE));
		bf.append(HttpUtils.appendParam("numresult", 10));
	
		try {
			conn = session.openConnection("/content", bf.toString());
			dio = new DataReader(((InputConnection)conn).openInputStream());
			final int ResCode = dio.readInt();
			
			switch (ResCode) {
			// If everything is OK read the content.
			case 200:
				resultCode.setValue(readSearchEntries(dio,entries));
				break;
			// something went wrong
			default:
				resultCode.setValue(-1);
				break;
			}
		} catch (IOException ex) {
			String s = "IOException in DataController: " + ex.getMessage();
			resultCode.setValue(-1);
			// On an IO error the caller gets null, not the holder set to -1. Callers must check
			// for null as well as for -1.
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
		return resultCode;
	}
	
	
	/****** PERSON PROFILES HANDLING/PARSING ****/
	
	/**
	 * Get the PersonProfile for the specified user
	 * @param userId
	 * @return the profile or null on error
	 */
	static final PersonProfile getPersonProfile(final int userId, final ServerApi2 session) {
		HttpConnection conn = null;
		DataReader dio = null;
		final StringBuffer reString = new StringBuffer();
		reString.append(HttpUtils.buildRequestParam("persondata"));
		reString.append(HttpUtils.appendParam("userid", userId));

		String reFirst = null;
		String reNamesup= null;
		String reBirthday = null;
		boolean reStreetView = false;
		long reDate = 0;
		try {
			final String REQUEST_PAGE = "/myprofil"; 
		 	conn = session.openConnection(REQUEST_PAGE, reString.toString());
			dio = new DataReader(((InputConnection)conn).openInputStream());
			// The code is only put into a string. Parsing goes on whatever its value is.
			int ResCode = dio.readInt();
			String s = "PersonDetailController.getPerson Response Code: " + ResCode;

			final DataInput dii = dio;
			// Every field must be read in this order, including the ones thrown away, or the later
			// fields are read from the wrong offset. reBirthday is read but not passed to
			// PersonProfile.
			dio.readInt();
			dii.readUTF();
			reFirst = dii.readUTF();
			reNamesup = dii.readUTF();
			dii.readUTF();
			reBirthday = dii.readUTF();
			
			// A length-prefixed byte block is read and dropped to skip over it. A length of zero
			// or less reads nothing.
			int mystiqueLength = dii.readInt();
			if (mystiqueLength > 0) {
				final byte[] blankStars = new byte[mystiqueLength];
				dii.readFully(blankStars);
			} 
			
			reStreetView = dii.readBoolean();
			reDate = dii.readLong();	
			s = "bday: " + reBirthday + " bdlong: " + reDate;
			
			// The two trailing ints are consumed only to finish the record.
			dii.readInt();
			dii.readInt();
			
			return new PersonProfile(reFirst, reNamesup, reStreetView, reDate);
		} catch (IOException ex) {
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
	}
	
	/**
	 * gets the profile-details for a user,
	 * fields the permissions do not allow are masked
	 * @param userid
	 * @return the details or null on error
	 */
	static final PersonDetail getPersonDetail(final int userid, final int searchID, final String searchWords, final ServerApi2 session) {
		HttpConnection conn = null;
		DataReader dio = null;
		final String requestString = "request=detailcommdata&userid=" + userid 
			+ "&searchid=" + searchID + "&searchwords=" + HttpUtils.urlEncode(searchWords);
		
		try {
			conn = session.openConnection("/myprofil" , requestString);
			dio = new DataReader(((InputConnection)conn).openInputStream());
			final int responseCode = dio.readInt();
			String s = "PersonDetailController.getPersonDetail Response Code: " + responseCode;
			
			final PersonDetail re = PersonDetail.read(dio);
			
			// Masking relies on the permission bits the session holds for searchID. The bit values
			// are the ones listed on getPermission.
			final int flags = session.getPermission(searchID);
			
			// Without bit 8, both the offers and the about-me text are replaced.
			if(!BitFlags.isSet(flags, 8)){
				re.setOffers("******");
				re.setAboutMe("******");
			}
			
			if(!BitFlags.isSet(flags, 16))
				re.setAddress("******");
			
			
			if(!BitFlags.isSet(flags, 32))
				re.setLikes("******");
			
			if(!BitFlags.isSet(flags, 64))
				re.setStatusText("******");
			
			return re;
		} catch (IOException ex) {
			//	error
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
	}
	
	/**
	 * user address
	 * @param userid
	 * @return the address of the user or null on error
	 */
	static final PersonAddress getAddress(final int userid, ServerApi2 session) {
		HttpConnection conn = null;
		DataReader dio = null;
		final StringBuffer requestString = new StringBuffer();
		requestString.append("request=addressdata");
		requestString.append("&userid=");
		requestString.append(userid);
		
		try {
			conn = session.openConnection("/myprofil", requestString.toString());
			dio = new DataReader(((InputConnection)conn).openInputStream());
			final int responseCode = dio.readInt();
			String s = "PersonDetailServlet.getAddress Response Code: " + responseCode;
			
			// One leading int is skipped. The four strings follow in the order street, city, zip,
			// country.
			dio.readInt();
			final String street = dio.readUTF();
			final String city   = dio.readUTF();
			final String zip    = dio.readUTF();
			final String country= dio.readUTF();
		
			return new PersonAddress(street,city,zip,country);
		} catch (IOException ex) {
			//	error
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
	}


	/**
	 * user ixdata
	 * @param userid
	 * @return ixdata object or null on error
	 */
    static final IxData getIxData(final int userid, ServerApi2 session) {
		
		HttpConnection conn = null;
		DataReader dio = null;
		final StringBuffer requestString = new StringBuffer();
		requestString.append("request=ixdata");
		requestString.append("&userid=");
		requestString.append(userid);
		
		try {
			conn = session.openConnection("/myprofil", requestString.toString());
			dio = new DataReader(((InputConnection)conn).openInputStream());
			final int responseCode = dio.readInt();
			String s = "PersonDetailController.Fetch IxDBObject Response Code: " + responseCode;
			// The leading int is kept here as tversky, while getAddress skips the int in the same
			// place.
			final int tversky = dio.readInt();
			final String hobbies = dio.readUTF();
			final String interests = dio.readUTF();
			final String sports = dio.readUTF();
			final String chat = dio.readUTF();
		
			return new IxData(tversky, hobbies,interests,sports,chat);
		} catch (IOException ex) {
			ex.printStackTrace();
			//	error
			final String exc = ex.getMessage();
			return null;
		} finally {
			HttpUtils.closeQuietly(dio, conn);
		}
	} 

    
	//USER PREFERENCES


	/**
	 * get the users default search distance range
	 * @param userId
	 * @return the distance range if successful, otherwise 0
	 */
	static final int getDistance(int userId, ServerApi2 session) {
		String Request = "request=getdistance&userid=" + userId + "";
		// A failed fetch gives 0 here, while getStatus gives -1. Callers must test each default
		// separately.
		int distance = 0;
		
		try {
			distance = HttpUtils.fetchIntIfOk("/updateinfoservlet", Request, session);	
		} catch (DispatchException e) {
			e.getMessage();
		}
		return distance;
	}
	
	/**
	 * help method to get the away status of the user
	 * @param userid
	 * @return the status, -1 on error
	 */
	static final int getStatus(final int userid, final ServerApi2 session) {		
		final String Request = "request=getstatus&userid=" + userid + "";
		// -1 stays only when the fetch throws a DispatchException.
		int reStatus = -1;
		
		try {
			reStatus = HttpUtils.fetchIntIfOk("/updateinfoservlet", Request, session);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return reStatus;
	}
	
	/**
	 * help method to set the users away status
	 * @param userid
	 * @param statusC
	 * @return status
	 */
	static final int setStatus(final int userid, final int statusC, final ServerApi2 session) {
		final String Request = "request=setstatus&userid=" + userid + "&status=" + statusC;
		String s="Request: "+"/updateinfoservlet"+"?"+Request;
		
		// The status code is returned as is. The caller decides what counts as success.
		return HttpUtils.fetchStatusCode("/updateinfoservlet", Request, session);
    }
	
	/**
	 * help method to get the users set status text.
	 * @param userid
	 * @return the status text or null on error
	 */
	static final String getStatusText(final int userid, final ServerApi2 session) {
		final String uri = "request=getstatustext&userid="+userid;
		String reString = null;
		try {
			reString = HttpUtils.fetchStringIfOk("/updateinfoservlet", uri, session);
		} catch (DispatchException e) {
			e.getMessage();
		}
		return reString;
	}

	/**
	 * help method to set the users status text
	 * @param uid
	 * @param status
	 * @return retcode
	 */
	static final int setStatusText(final int uid, final String status, final ServerApi2 session) {		
		final String Request = "request=setstatustext&userid="+uid+"&statustext="+HttpUtils.urlEncode(status);
		return HttpUtils.fetchStatusCode("/updateinfoservlet", Request, session);
    }

	/**
	 * set the users default search distance range
	 * @param userid
	 * @param distance distance range
	 * @return server return code
	 */
	static final int setDistance(final int userid, final int distance, final ServerApi2 session) {
		final String Request = "request=setdistance&userid=" + userid + "&distance=" + distance;
		return HttpUtils.fetchStatusCode("/updateinfoservlet", Request, session);
    }

	
	/************ FAVOURITE POSITIONS *****************/	
	/**
	 * gets a list of favourite positions of the user from the server
	 * @param userId id of logged in user
	 * @return Vector of MapPoint, null on error
	 */
	static final Vector getFavouritePositions(final int userId, final ServerApi2 session) {
		HttpConnection conn = null;
		DataReader dataReader = null;
		
		final String requestString = "request=1&userid="+userId;
		Vector favourites = new Vector();
		
		try {
			conn = session.openConnection("/getfavpos", requestString);
			dataReader = new DataReader(((InputConnection)conn).openInputStream());
			final int responseCode = dataReader.readInt();
			String s = "PersonDetailController.getFavouritePositions Response Code: "+responseCode;
			favourites = readFavouritePositions(dataReader);
		} catch(IOException e) {
			String s = "Error in getFavouritePositions: "+e.getMessage();
			return null;
		} finally { //cleanup
			HttpUtils.closeQuietly(dataReader, conn);
		}
		return favourites;
	}
	
	/**
	 * read parsing method
	 * used only by getFavouritePositions
	 * @param dis
	 * @return Vector of MapPoint
	 * @throws IOException
	 */
	private static Vector readFavouritePositions(final DataInput dis) throws IOException {	
		final int numberEntries = dis.readInt();
		final Vector entries = new Vector();
		
		final String s= "numberEntries: " + numberEntries;
		
		for(int i=0; i<numberEntries; i++) {
			
			// All nine fields are read for every record, even the unused ones, so the next record
			// starts at the right byte.
			final int id 			= dis.readInt();
			final String name 		= dis.readUTF();
			final double latitude 	= dis.readDouble();
			final double longitude 	= dis.readDouble();
			final double altitude 	= dis.readDouble();
			final String thumbUrl 	= dis.readUTF();
			final String picUrl 	= dis.readUTF();
			final String detailUrl 	= dis.readUTF();
			final String url 		= dis.readUTF();
			
			// Handed over crossed, as geocodeAddress does; the location window swaps them back.
			entries.addElement(new MapPoint(name, longitude, latitude, 0));
		}
		return entries;
	}
	
	/**
	 * sends a favourite position to the server
	 * @param userId id of logged in user
	 * @param favname name of the position
	 * @param point the position
	 */
	static final void  addFavouritePosition(final int userId, final String favname, final MapPoint point) {
		HttpConnection conn = null;
		// The coordinates are appended as Java's decimal text of the doubles. Only the name is
		// URL-encoded.
		final String requestString = "request=2&userid="+userId+"&name="+HttpUtils.urlEncode(favname)+
		"&spot_long="+point.longitude+"&spot_lat="+point.latitude;

		try {
			conn = AppController.getInstance().getServerSession().openConnection("/getfavpos", requestString);
			final String s = ""+userId+favname+point.latitude+point.longitude;
			// The request goes out only once the response is asked for; the answer itself is not
			// handled, whether everything went ok or something went wrong.
			conn.getResponseCode();
			
		}catch(Exception e) {
			return;
		} finally { //cleanup
			// The cast picks the closeQuietly overload taking a DataInputStream, because no stream
			// was opened here.
			HttpUtils.closeQuietly((DataInputStream) null, conn);
		}	
	}
	
	//Geocoding
	/**
	 * geocode an address
	 * contacts the server for geocoding of the given adress
	 * @param address requested address
	 * @return Vector containing MapPoints, null on error
	 */
	static final Vector geocodeAddress(final String address) {
		final Vector geoMapPoints = new Vector();
		HttpConnection conn = null;
		DataReader dataReader = null;
		// A null address gives an empty vector, not null. Null is kept for server or IO failure.
		if(address == null)
			return geoMapPoints;

		final StringBuffer requestString = new StringBuffer();
		requestString.append(HttpUtils.buildRequestParam("geocoding"));
		requestString.append(HttpUtils.appendParam("userid", AppController.getInstance().getUserId()));
		requestString.append(HttpUtils.appendParam("address", HttpUtils.urlEncode(address)));
		
		String s = null;
		try {
			conn = AppController.getInstance().getServerSession().openConnection("/map", requestString.toString());
			dataReader = new DataReader(((InputConnection)conn).openInputStream());
			final int responseCode = dataReader.readInt();
			s = "reverseGeocodeMapServlet" + responseCode;
			if (responseCode != 200) {
				return null;
			}
			
			double lat = 0.0;
			double lon = 0.0;
			
			final int numberEntries = dataReader.readInt();
			for (int i = 0; i < numberEntries; i++) {
				// The leading int of each entry is skipped.
				dataReader.readInt();
				//name
				final String stName = dataReader.readUTF();
				//latitude	
				lat = dataReader.readDouble();
				//longitude	
				lon = dataReader.readDouble();
				// Longitude is passed before latitude, the same order readFavouritePositions uses.
				geoMapPoints.addElement(new MapPoint(stName, lon, lat, 0));
			}	
		} catch (IOException ex) {
			return null;
		} finally {
			HttpUtils.closeQuietly(dataReader, conn);
		}
		return geoMapPoints;
	}
	
	/**
	 * fetches the community configuration entries
	 * @return the entries, null on error
	 */
	static final CommunityEntry[] getCommunityConfig() {
		HttpConnection conn = null;
		DataInputStream dis = null;
		final ServerApi2 session = AppController.getInstance().getServerSession();
		final StringBuffer requestString = HttpUtils.buildRequestParam("getcommunityconfig");
		requestString.append(HttpUtils.appendParam("userid", AppController.getInstance().getUserId()));
		
		CommunityEntry[] entries = null;
		try {
			conn = session.openConnection("/community", requestString.toString());
			if(conn != null) {
				int size = 0;
				// The HTTP status is checked first, then the result code at the start of the body.
				// Only 200 on both gives entries.
				switch(conn.getResponseCode()) {
				case 200:
					{
						dis = new DataInputStream(((InputConnection)conn).openInputStream());
						
						final int ResCode = dis.readInt();
						switch(ResCode) {
						case 200:
							size = dis.readInt();
							// A size of 0 gives an empty array. A negative size throws, is caught
							// below, and gives null.
							entries = new CommunityEntry[size];
							for(int i=0; i<size; i++) {
								// id, userCreated, description and fd are read only to keep the
								// stream aligned. Only id, key and default_value are kept.
								final int id = dis.readInt(); 
								final boolean userCreated = dis.readBoolean();
								final String description = dis.readUTF();
								final String key = dis.readUTF();
								final String default_value = dis.readUTF();
								final int fd = dis.readInt();
								entries[i] = new CommunityEntry(id, key, default_value);
							}
							break;
						default: // a.k.a. "something went wrong"
							entries =null;
							break;
						}
					}
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.toString();
			entries = null;
		}
		finally { //cleanup
			HttpUtils.closeQuietly(dis, conn);
			try { dis.close(); } catch (Exception e) {}
		}
		return entries;
	}

	/**
	 * method to search for entries
	 * that start with the given search text
	 * @param userid
	 * @param searchtext the text to start a search for
	 * @return Vector containing the result, null on error
	 */
	static final Vector searchByStartChars(final int userid, final String searchtext) {
		HttpConnection conn = null;
		DataInputStream dis = null;
		final ServerApi2 session = AppController.getSession();
		final StringBuffer requestString = new StringBuffer();
		requestString.append(HttpUtils.buildRequestParam(412));
		requestString.append(HttpUtils.appendParam("userid", userid));
		// Friends from the community are always included in the results.
		requestString.append(HttpUtils.appendParam("includecommfriends", 1));
		requestString.append(HttpUtils.appendParam("startchars", HttpUtils.urlEncode(searchtext)));
		
		Vector entries = null;
		try {
			conn = session.openConnection("/search", requestString.toString());
			dis = new DataInputStream(((InputConnection)conn).openInputStream());
			
			switch(conn.getResponseCode()) {
			case 200:
				switch(dis.readInt()) {
				case 200:
					//parser for list of search result
					entries = new Vector(dis.readInt());
					for(int i = 0; i<entries.capacity(); i++) {
						entries.addElement(InboxMessage.read(dis));
					}
					break;
				default: // a.k.a. "something went wrong"
					break;
				}
				break;
			// A non-200 HTTP status or result code leaves entries null, the same value as an
			// error.
			default:
				break;
			}
		} catch (Exception e) {
			entries = null;
		}
		finally { //cleanup
			HttpUtils.closeQuietly(dis, conn);
		}		
		//indicate success or error
		return entries;
	}
}
