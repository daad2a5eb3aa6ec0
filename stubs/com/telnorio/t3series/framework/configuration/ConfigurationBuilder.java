/*
 * Stand-in for the maker's configuration framework, which can't be had: reads an XML file,
 * or every XML file of a folder as one.
 */
package com.telnorio.t3series.framework.configuration;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationBuilder {
	public Configuration build(String file) throws Exception {
		return new Configuration(parse(new File(file)).getDocumentElement());
	}

	/** the top elements of every later file join the root of the first, in the order of the file names */
	public Configuration buildDir(String folder) throws Exception {
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".xml"));
		Arrays.sort(files);
		Element root = parse(files[0]).getDocumentElement();
		for (int i = 1; i < files.length; i++) {
			NodeList nodes = parse(files[i]).getDocumentElement().getChildNodes();
			for (int j = 0; j < nodes.getLength(); j++) {
				root.appendChild(root.getOwnerDocument().importNode(nodes.item(j), true));
			}
		}
		return new Configuration(root);
	}

	private Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
}
