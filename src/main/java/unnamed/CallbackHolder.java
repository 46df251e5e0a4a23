package unnamed;

/*
 * Holder f\u00fcr den UiCallback, damit er in jeder Klasse zur Verf\u00fcgung steht
 */
public final class CallbackHolder {

	// statisches Attribut mit Callback
	private static UiCallbacks callback;

	/*
	 * Setter, null wird ignoriert
	 */
	public static final void setCallback(UiCallbacks newCallback) {
		// A null argument is ignored, so once a callback is set it can be replaced but never
		// cleared.
		if (newCallback == null) {
			return;
		}
		callback = newCallback;
	}

	/*
	 * Getter
	 */
	public static final UiCallbacks getCallback() {
		return callback;
	}
}
