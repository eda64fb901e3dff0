/*
 * Builds XML text piece by piece and passes every fragment to the subclass's onWrite. A stack of
 * open tag names lets the closing methods write end tags in reverse order of opening. addTag(tag,
 * text) writes a whole element and leaves the stack alone, while addTag(tag) and the attribute
 * form with endTag false push the name for a later close.
 */
package pl.com.pelrario.BikeComputer.util;

import java.util.Stack;

public abstract class XmlExportHelper {
	
	private Stack<String> openTagStack = new Stack<String>();
	
	public void addTag(String tag) {
        addTag(tag, null, null, false);
    }
	
	public void addTag(String tag, String text) {
		StringBuilder out = new StringBuilder();
		out.append('<').append(tag).append('>').append(text).append("</").append(tag).append('>');
        onWrite(out.toString());
	}
	
	public void addTag(String tag, String[] params, String[] values, boolean endTag){
		
        StringBuffer buff = new StringBuffer();
        buff.append('<');
        buff.append(tag);

        // values needs at least as many entries as params, and each pair is written in order as
        // name="value".
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                buff.append(' ');
                buff.append(params[i]);
                buff.append("=\"");
                buff.append(values[i]);
                buff.append('\"');
            }
        }
        if (endTag) {
            buff.append('/');
        }
        buff.append('>');
        // A self-closing tag is already complete, so only open tags go on the stack for
        // closeLastTag to match.
        if (!endTag) {
            openTagStack.push(tag);
        }
        onWrite(buff.toString());
	}
    
    public void closeLastTag() {
    	StringBuffer buff = new StringBuffer();
        buff.append("</");
        buff.append(openTagStack.pop());
        buff.append('>');
        onWrite(buff.toString());
    }
    
    public void closeAllTags(){
    	while (!openTagStack.empty()) {
    		closeLastTag();
    	}
    }
    
    public void closeTagsTo(String name){
    	// Pops until name is on top and then closes it too; if name was never opened, the stack
    	// empties and peek throws EmptyStackException.
    	while(!openTagStack.peek().equals(name)){
    		closeLastTag();
    	}
    	closeLastTag();
    }
    
    
    public void rawWrite(String text){
    	onWrite(text);
    }
    
    
    protected abstract void onWrite(String data);
}
