/*
 * JAXB schema output resolver that writes each generated schema to the single writer given at
 * construction, labelled with the suggested file name as its system id, so several schemas share
 * one stream.
 */
package edu.pritadex.commons.util;

import jakarta.xml.bind.SchemaOutputResolver;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public final class WriterOutputResolver  extends SchemaOutputResolver {

	private Writer output;
	
	public WriterOutputResolver(PrintWriter writer) {
		output = writer;
	}
	
	@Override
	public final Result createOutput(String namespaceUri, String suggestedFileName) throws IOException {
	    StreamResult result = new StreamResult(output);
		result.setSystemId(suggestedFileName);
		return result;
	}

}
