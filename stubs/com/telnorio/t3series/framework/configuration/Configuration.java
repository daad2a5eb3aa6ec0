/*
 * Stand-in for the maker's configuration framework, which can't be had: one XML element.
 * getChild gives an empty element when the child is missing, so optional parts may be left out.
 */
package com.telnorio.t3series.framework.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Configuration {
	private final Element element;

	Configuration(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getTagName();
	}

	public String getValue(String defaultValue) {
		String value = element.getTextContent().trim();
		return value.isEmpty() ? defaultValue : value;
	}

	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public Map<String,String> getAttributes() {
		Map<String,String> attributes = new HashMap<String,String>();
		NamedNodeMap nodes = element.getAttributes();
		for (int i = 0; i < nodes.getLength(); i++) {
			attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
		}
		return attributes;
	}

	public boolean hasChild(String name) {
		return getChildren(name).length > 0;
	}

	public Configuration getChild(String name) {
		Configuration[] children = getChildren(name);
		return children.length > 0 ? children[0] : new Configuration(element.getOwnerDocument().createElement(name));
	}

	public Configuration[] getChildren() {
		return getChildren(null);
	}

	public Configuration[] getChildren(String name) {
		List<Configuration> children = new ArrayList<Configuration>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
				children.add(new Configuration((Element) node));
			}
		}
		return children.toArray(new Configuration[0]);
	}

	/** the children's values by their names */
	public Map<String,Object> toMap() {
		Map<String,Object> map = new HashMap<String,Object>();
		for (Configuration child : getChildren()) {
			map.put(child.getName(), child.getValue(""));
		}
		return map;
	}
}
