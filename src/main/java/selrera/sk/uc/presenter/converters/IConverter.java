package selrera.sk.uc.presenter.converters;

import java.io.File;

/**
 * Common converter interface
 */
public interface IConverter {

	
	/**
	 * convert.
	 */
	public abstract File convert();
	
	/**
	 * return converter type
	 */
	public abstract String getConverterTitle();
	
}
