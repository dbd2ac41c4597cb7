/*
 * Builds a small XML tree in memory and renders it as text. Each element holds a tag name,
 * optional text content and an ordered list of child elements, and toString walks the tree
 * recursively, printing each element on its own line.
 */
package com.bradetro.videoplayer.xml.axmlrpc.xmlcreator;

import java.util.ArrayList;
import java.util.List;

public class XmlElement {

    /**
     * Children are printed in the order they were added.
     */
    private List<XmlElement> children = new ArrayList<XmlElement>();
    private String content;
    private String name;

    public XmlElement(String name) {
        this.name = name;
    }

    public void addChildren(XmlElement children) {
        this.children.add(children);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Content wins over children: a non-empty content string is printed and any children are
        // ignored. With neither content nor children, a self-closing tag is printed. Name "a" with
        // content "x" gives "\n<a>x</a>\n", and name "a" alone gives "\n<a/>\n".
        if (content != null && content.length() > 0) {
            str.append("\n<")
                    .append(name)
                    .append(">")
                    .append(content)
                    .append("</")
                    .append(name)
                    .append(">\n");
            return str.toString();
        } else if (children.size() > 0) {
            str.append("\n<");
            str.append(name);
            str.append(">");
            for (XmlElement child : children) {
                str.append(child.toString());
            }
            str.append("</")
                    .append(name)
                    .append(">\n");
            return str.toString();
        } else {
            str.append("\n<")
                    .append(name)
                    .append("/>\n");
            return str.toString();
        }
    }
}
