/*
 * Picks the converters offered for a file by its extension. A static table maps each lowercase
 * input extension to an ordered list of converter classes, and creatRightConverters creates one
 * instance of every class in that list with the file, through reflection. The static helpers
 * answer whether an extension has converters and whether a file should be shown at all, which also
 * covers a few display-only extensions.
 */
package selrera.sk.uc.presenter.converters;

import selrera.sk.uc.model.FileUtils;
import selrera.sk.uc.presenter.converters.PdfToTxt.ConverterPdf2Txt;
import selrera.sk.uc.presenter.converters.jpgtopng.ConverterJpg2Png;
import selrera.sk.uc.presenter.converters.map.ConverterMap;
import selrera.sk.uc.presenter.converters.online.ConvToCSV;
import selrera.sk.uc.presenter.converters.online.ConvToDOC;
import selrera.sk.uc.presenter.converters.online.ConvToDOCX;
import selrera.sk.uc.presenter.converters.online.ConvToODP;
import selrera.sk.uc.presenter.converters.online.ConvToODS;
import selrera.sk.uc.presenter.converters.online.ConvToODT;
import selrera.sk.uc.presenter.converters.online.ConvToPDF;
import selrera.sk.uc.presenter.converters.online.ConvToPPT;
import selrera.sk.uc.presenter.converters.online.ConvToPPTX;
import selrera.sk.uc.presenter.converters.online.ConvToRTF;
import selrera.sk.uc.presenter.converters.online.ConvToTXT;
import selrera.sk.uc.presenter.converters.online.ConvToXLS;
import selrera.sk.uc.presenter.converters.online.ConvToXLSX;
import selrera.sk.uc.presenter.converters.pngtojpg.ConverterPng2Jpg;
import selrera.sk.uc.presenter.converters.webxls.ConverterXls2Csv;
import selrera.sk.uc.presenter.converters.webxlsx.ConverterXlsx2Csv;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConverterSelector{

	/**
	 * Key is the lowercase extension without the dot; list order is the order of the converters
	 * returned for that file.
	 */
	final static Map<String, List<Class<? extends AConverter>>> matrix = new HashMap<String, List<Class<? extends AConverter>>>();
	/**
	 * Extensions shown in the file list even though no entry in matrix converts them.
	 */
	final static Set<String> extensionsNotIn = new HashSet<String>();
	
	static{
		matrix.put("doc", Arrays.asList(ConvToPDF.class, ConvToTXT.class, ConvToDOCX.class, ConvToRTF.class, ConvToODT.class));
		matrix.put("docx", Arrays.asList(ConvToPDF.class, ConvToTXT.class, ConvToDOC.class, ConvToRTF.class, ConvToODT.class));
		matrix.put("txt", Arrays.asList(ConvToPDF.class, ConvToDOC.class, ConvToDOCX.class, ConvToRTF.class, ConvToODT.class));
		matrix.put("odt", Arrays.asList(ConvToPDF.class, ConvToDOC.class, ConvToDOCX.class, ConvToRTF.class));
		matrix.put("ods", Arrays.asList(ConvToPDF.class, ConverterXlsx2Csv.class, ConvToCSV.class, ConvToXLS.class, ConvToXLSX.class, ConvToTXT.class));
		matrix.put("odp", Arrays.asList(ConvToPDF.class, ConvToPPT.class, ConvToPPTX.class));
		matrix.put("ppt", Arrays.asList(ConvToPDF.class, ConvToPPTX.class, ConvToODP.class));
		matrix.put("jpg", Arrays.asList(ConvToPDF.class, ConverterJpg2Png.class));
		matrix.put("png", Arrays.asList(ConvToPDF.class, ConverterPng2Jpg.class));
		matrix.put("xls", Arrays.asList(ConverterXls2Csv.class, ConvToPDF.class, ConvToCSV.class, ConvToTXT.class, ConvToODS.class));
		matrix.put("xlsx", Arrays.asList(ConverterXlsx2Csv.class, ConvToPDF.class, ConvToCSV.class, ConvToTXT.class, ConvToODS.class));
		matrix.put("html", Arrays.asList(ConvToPDF.class, ConvToTXT.class));
		matrix.put("kml", Arrays.asList(ConverterMap.class));
		matrix.put("gpx", Arrays.asList(ConverterMap.class));

		matrix.put("rtf", Arrays.asList(ConvToPDF.class, ConvToTXT.class, ConvToDOC.class, ConvToDOCX.class));
		// This second put for ppt replaces the list from the earlier ppt line, so only this list
		// takes effect.
		matrix.put("ppt", Arrays.asList(ConvToPDF.class, ConvToTXT.class, ConvToPPTX.class, ConvToODP.class));
		matrix.put("pptx", Arrays.asList(ConvToPDF.class, ConvToTXT.class, ConvToPPT.class, ConvToODP.class));
		matrix.put("pdf", Arrays.asList(ConverterPdf2Txt.class, ConvToTXT.class, ConvToRTF.class));
		
		extensionsNotIn.add("polyline");
		extensionsNotIn.add("topojson");
		extensionsNotIn.add("wkt");
		
		
	}
	
	@SuppressWarnings("unchecked")
	public List<AConverter> creatRightConverters(File in){
		
		// An unknown extension gives null from matrix.get and the loop below then throws
		// NullPointerException, so check supportInExtForConversion first.
		String ext = FileUtils.getExt(in).toLowerCase();
		List<Class<? extends AConverter>> clazzs = matrix.get(ext);
		List<AConverter> aConverters = new ArrayList<AConverter>();
		
		for (Class<? extends AConverter> clazz : clazzs) {
			// Calls the first public constructor with the file as its only argument, so each
			// listed class needs a public constructor taking a File and no other public
			// constructor.
			Constructor<?>[] constructors = clazz.getConstructors();
			// A reflection failure is printed and that converter is left out, so for xls the five
			// listed classes can yield fewer than five converters, or none.
			try {
				AConverter newInstance = (AConverter)constructors[0].newInstance(in);
				aConverters.add(newInstance);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return aConverters;
	}
	
	/**
	 * true if file extension is compatible with any convertor
	 * 
	 * @param ext
	 * @return
	 */
	public static Boolean supportInExtForConversion(String ext){
		// Compares case-insensitively with every key, so Pdf and PDF both match pdf; a null ext
		// throws.
		for (String s : matrix.keySet()) {
			//no need lower string, but old 
			if(ext.toLowerCase().equals(s.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for the display-only extensions, matched after lowercasing.
	 */
	public static boolean displayFileExt(String s){
		return extensionsNotIn.contains(s.toLowerCase());
	}
	
	/**
	 * A file is listed when it is convertible or display-only, so wkt gives false from the first
	 * check and true from the second.
	 */
	public static boolean supportInFileDisplay(String s){
		return supportInExtForConversion(s) || displayFileExt(s);
	}
	
	
}
