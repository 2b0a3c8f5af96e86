/*
 * Builds a grey Metal-based look and feel by starting from Metal's defaults and overwriting
 * colors, borders, gradients and the check box icon for a fixed set of component keys. The six
 * palette getters return only three distinct shades, because each primary getter matches its
 * secondary counterpart. Every call builds a new ColorUIResource. Because these are UIResource
 * values, Swing can replace them on a look-and-feel switch, while colors that application code
 * sets directly are kept.
 */
package LNF;

import java.util.Arrays;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public final class SKMLookAndFeel extends MetalLookAndFeel {
    /**
     * This is the darkest shade. It fills a pressed check box, outlines a disabled one, and serves
     * as the list and combo selection background.
     */
    protected static ColorUIResource getPrimary1() {return new ColorUIResource( 0x787676 ); }

    protected static ColorUIResource getPrimary2() {
        return new ColorUIResource( 0x8E8B8B);
    }

    protected static ColorUIResource getPrimary3() {
        return new ColorUIResource( 0xDFDEDE );
    }

    protected static ColorUIResource getSecondary1() {
        return new ColorUIResource( 0x787676);
    }

    protected static ColorUIResource getSecondary2() {
        return new ColorUIResource(0x8E8B8B );

    }

    protected static ColorUIResource getSecondary3() {
        return new ColorUIResource( 0xDFDEDE);

    }

    /**
     * These methods identify the look and feel. Returning true from isSupportedLookAndFeel lets
     * UIManager install it on any platform.
     */
    public String getID() { return "SKMInterface"; }
    public String getName() { return "SKM Look and Feel"; }
    public String getDescription() { return "The SKM Interface Look and Feel"; }

    public boolean isNativeLookAndFeel() { return false; }
    public boolean isSupportedLookAndFeel() { return true; }

    public UIDefaults getDefaults() {
        // Any key not put below keeps the value Metal assigned, and each put replaces Metal's
        // entry.
        UIDefaults table = super.getDefaults();

        // GRADIENT OBJECTS
        List buttonGradient =
                Arrays.asList(new Object[] { new Float( 1.1f ), new Float( 0.4f ),
                                new ColorUIResource(0x827E7E), getWhite(), getSecondary2() } );
        // Uses the same three colors as the button gradient and differs only in the two fractions.
        List sliderGradient =
                Arrays.asList( new Object[] { new Float( 0.3f ), new Float( 0.2f ),
                                new ColorUIResource( 0x827E7E ), getWhite(), getSecondary2() } );

        // BUTTONS
        table.put("Button.gradient", buttonGradient );
        // FALSE turns off Metal's rollover highlighting for buttons.
        table.put("Button.rollover", Boolean.FALSE );
        table.put("Button.select", getPrimary2());
        table.put("Button.focus", getSecondary2() );

        // NOT EXACTLY A BUTTON
        table.put("textHighlightText", getWhite());

        // CHECK BOXES
        table.put("CheckBox.gradient", buttonGradient);
        table.put("CheckBox.rollover", Boolean.FALSE);
        table.put("CheckBox.select", getPrimary2());
        table.put("CheckBox.focus", getSecondary2());
        table.put("CheckBox.shadow", getSecondary2() );
        // A single icon instance is shared by every check box. It holds no fields, so it carries
        // no per-box state.
        table.put( "CheckBox.icon", new SKMCheckBoxIcon());
        // ProxyLazyValue builds the LineBorderUIResource by reflection only when the key is first
        // read. It passes the secondary2 color as the constructor argument.
        table.put("CheckBox.border",
                    new UIDefaults.ProxyLazyValue(
            "javax.swing.plaf.BorderUIResource$LineBorderUIResource",
             new Object[]{ getSecondary2() } ));

        table.put("CheckBoxMenuItem.gradient", buttonGradient);

        // SCROLL BARS
        table.put("ScrollBar.gradient", buttonGradient );
        table.put("ScrollBar.select", getPrimary2() );
        table.put("ScrollBar.focus", getSecondary2() );
        table.put("ScrollBar.border", new UIDefaults.ProxyLazyValue(
            "javax.swing.plaf.BorderUIResource$LineBorderUIResource",
            new Object[]{ getSecondary2() } ));

        // SLIDER BARS
        table.put("Slider.gradient", sliderGradient );
        table.put("Slider.focusGradient", sliderGradient );
        table.put("Slider.select", getPrimary2() );
        table.put("Slider.focus", getSecondary2() );
        table.put("Slider.shadow", getPrimary2() );
        table.put("Slider.darkshadow", getSecondary2() );

        // TABS
        table.put("TabbedPane.borderHightlightColor", getPrimary1() );
        table.put("TabbedPane.contentAreaColor", getPrimary2() );
        table.put("TabbedPane.selected", getPrimary2() );
        table.put("TabbedPane.unselectedBackground", getSecondary3() );

        // TABLES - ALL
        table.put("Table.focusCellHighlightBorder", new UIDefaults.ProxyLazyValue(
           "javax.swing.plaf.BorderUIResource$LineBorderUIResource",
           new Object[]{ getPrimary1() } ) );
        table.put("Table.gridColor", getSecondary1());
        table.put("TableHeader.focusCellBackground", getSecondary2() );

        table.put("Table.dropLineColor", getPrimary1());
        table.put("Table.dropLineShortColor", getPrimary2());
        table.put("Table.dropCellBackground", getPrimary1());
        // LISTS
        table.put("List.selectionForeground", getSecondary3());
        // Selected list rows show light text on the darkest shade. The combo box keys below repeat
        // this pairing.
        table.put("List.selectionBackground", getPrimary1());
        table.put("List.focusCellHighlightBorder", new UIDefaults.ProxyLazyValue(
            "javax.swing.plaf.BorderUIResource$LineBorderUIResource",
            new Object[]{ getSecondary2() } ));

        // Combo boxes
        table.put("ComboBox.selectionForeground", getSecondary3());
        table.put("ComboBox.selectionBackground", getPrimary1());
        table.put("ComboBox.focusCellHighlightBorder", new UIDefaults.ProxyLazyValue(
            "javax.swing.plaf.BorderUIResource$LineBorderUIResource",
            new Object[]{ getSecondary2() } ));

        table.put("Separator.background", getSecondary2());
        table.put("Separator.foreground", getSecondary3());




        // The table returned holds Metal's entries merged with the overrides above.
        return table;
    }


}
