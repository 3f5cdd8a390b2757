/*
 * Mutable node naming a format, with the formats it can become and the converters that do it.
 * Package-private addFormat and addConverter return this so calls chain, and the getters hand out
 * the lists themselves.
 */
package selrera.sk.uc.presenter.converters;

import java.util.ArrayList;
import java.util.List;

public class FormatExt {

	private FormatExt requiredOutputFormat;
	private List<FormatExt> supported = new ArrayList<FormatExt>();
	private List <IUConverter> converters = new ArrayList<IUConverter>();
	private String name;
	
	public FormatExt() {}
	
	public FormatExt(String name) {
		this.name = name;
	}
	
	FormatExt addFormat(FormatExt f){
		supported.add(f);
		return this;
	}
	
	FormatExt addConverter(IUConverter c){
		converters.add(c);
		return this;
	}
	
	public List<FormatExt> getSupported() {
		return supported;
	}
	public void setSupported(List<FormatExt> supported) {
		this.supported = supported;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<IUConverter> getConverters() {
		return converters;
	}

	public void setConverters(List<IUConverter> converters) {
		this.converters = converters;
	}
	
	
	
}
