/*
 * Groups dialog callback interfaces for a plain click, a click carrying typed text, and a boolean
 * input check, and holds one plain-click listener.
 */
package com.soltetec.diskpanda.listener;

public class DialogAction {
    private ActionListener actionListener;

    public interface ActionListener {
        void onClick();

    }

    public interface EditActionListener {
        void onClick(String input);
    }

    public interface CheckInputListener{
        boolean checkInput(String input);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
