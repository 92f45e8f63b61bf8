package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.form.CTPanel;

import java.awt.CardLayout;

/**
 * A panel showing one of its cards at a time; cards are added under a key and shown by it.
 */
public class CardPanel extends CTPanel
{
    /**
     * The layout is kept in a field because cards are shown through this same instance.
     */
    private CardLayout cards = new CardLayout();

    public CardPanel()
    {
        setLayout(cards);
    }

    public void showCard(String key)
    {
        // An unknown key changes nothing; the current card stays shown.
        cards.show(this, key);
    }
}
