/*
 * Holds one input file and the output format a subclass picks when constructed, and builds the
 * output file name from them; subclasses supply titles, extension and conversion.
 */
package selrera.sk.uc.presenter.converters;

import selrera.sk.uc.model.OutFormatEnum;

import java.io.File;

public abstract class AConverter extends UConverter implements IConverter{

	/**
	 * output folder path
	 */
	protected String outputFolderPath;
	protected File in;
	protected OutFormatEnum format;

	/**
	 * 
	 * @param in given input file
	 */
	public AConverter(File in) {
		this.in = in;
		this.format = setOutputFormat();
	}
	
	/**
	 * construct out file.
	 */
	protected File getOutFilePath(){
		String name = in.getName();
		// Cuts at the last dot, so report.doc with format extension pdf gives report.pdf; a name
		// without a dot makes substring throw.
		name = name.substring(0, name.lastIndexOf("."));
		name += "." + format.getExt();
		return new File(outputFolderPath + "/" + name);
	}

	public File getInFile() {
		return in;
	}
	
	@Override
	public String getConverterTitle() {
		return "convert to PDF online";
	}
	
	@Override
	public abstract String getTitle();
	
	public abstract String outExt();
	
	protected abstract OutFormatEnum setOutputFormat();
	
	public Boolean isOnline(){
		return true;
	}
	
	@Override
	public abstract File convert();

}
