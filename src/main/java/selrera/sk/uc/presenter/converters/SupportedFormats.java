/*
 * Deprecated check of whether a row's file name has an extension that ConverterSelector can
 * convert.
 */
package selrera.sk.uc.presenter.converters;

import selrera.sk.uc.model.FileUtils;
import selrera.sk.uc.model.RowBO;

/**
 * Support
 * 
 *
 * @deprecated
 */
@Deprecated
public class SupportedFormats {

	
	
	public static boolean supportConversation(RowBO item){
		String s = item.getName();
		return ConverterSelector.supportInExtForConversion(FileUtils.getExt(s));
	}
	
}
