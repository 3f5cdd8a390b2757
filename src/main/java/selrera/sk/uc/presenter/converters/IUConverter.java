package selrera.sk.uc.presenter.converters;

import java.io.File;

/**
 * Common converter interface
 */
public interface IUConverter {

	
	/**
	 * @param in
	 * @param grid 
	 * @param out
	 */
	public abstract Boolean convert(File in, Object[] grid, File ... out);
	
	/**
	 * title
	 */
	public abstract String getTitle();
	
	/**
	 * @return calling base format
	 */
	public abstract FormatExt callBackForViewForSelectActualFormat();

	public abstract void done();
	
	/**
	 * Null is allowed; UConverter then posts a generic message.
	 */
	void conversionExceptionThrows(String exceptionMesage);

	String getFileName();

	/**
	 * UConverter posts it as progress and returns it unchanged.
	 */
	String progres(String s);
}
