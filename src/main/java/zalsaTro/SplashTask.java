/*
 * Makes the splash status label blink: it sets the text and then blanks it, 200 ms each, looping
 * while a splash form exists and that form's check holds.
 */
package zalsaTro;

final class SplashTask implements Runnable{
	
	private String loadingText = "";
	
	public SplashTask(String text){
		loadingText = AppController.localize("LOADING");
		
		// Null or empty text keeps the localized LOADING default.
		if (text!=null && !text.equalsIgnoreCase("")){
			loadingText = text;
		}

	}
	
	
	public final void run() {
		try {
		while (AppController.getSplashForm()!=null && AppController.getSplashForm().v()){
	
			AppController.getStatusLabel().f(this.loadingText);			
			Thread.sleep(200);
			AppController.getStatusLabel().f("");							
			Thread.sleep(200);
		}
		}catch(Exception e){
			new StringBuffer().append("Splash screen thread run").append(e).toString();
		}
	}

}
