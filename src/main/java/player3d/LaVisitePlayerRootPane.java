/*
 * Supplies a root pane whose content pane paints its children normally and then reshapes the
 * result into a rounded panel with a drawn border. The mask and border are applied in
 * paintChildren, after the children have painted, so they cut and cover child content too; the
 * pane is non-opaque so the removed corners show what lies behind it.
 */
package player3d;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class LaVisitePlayerRootPane extends JRootPane {

    protected Container createContentPane() {
        final JComponent aJpanel = new JPanel() {
            // All masking works on a g.create() copy, so the composite, stroke and hint changes
            // never reach the caller's Graphics; the copy is disposed at the end.
            protected void paintChildren(Graphics g) {
                super.paintChildren(g);

                // Mask and border are rebuilt from the current size on every paint, so they follow
                // any resize.
                int panelRootWidth = getWidth();
                int panelRootHeight = getHeight();
                // Début d'un premier ramodelage du panel : affichage d'un panneau arrondi
                Graphics2D g2dPanneauAvantTraitement = (Graphics2D) g.create();
                // Récupération des paramètres de l'affichage de la carte graphique
                GraphicsConfiguration gc = g2dPanneauAvantTraitement.getDeviceConfiguration();

                // Création d'une image translucide
                BufferedImage translucentImg =
                        gc.createCompatibleImage(panelRootWidth, panelRootHeight, Transparency.TRANSLUCENT);

                // retour le Graphics de l'image
                Graphics2D g2 = translucentImg.createGraphics();

                BufferedImage translucentImgB =
                        gc.createCompatibleImage(panelRootWidth, panelRootHeight, Transparency.TRANSLUCENT);
                translucentImgB.createGraphics();

                // The mask image is cleared to fully transparent, then a white rounded rectangle
                // with 30-pixel arcs is written with Src, so inside pixels get alpha 255, corners
                // keep alpha 0 and antialiased edges get partial alpha.
                g2.setComposite(AlphaComposite.Clear);
                g2.fillRect(0, 0, panelRootWidth,
                        panelRootHeight); // Rend le background du composant TOTALEMENT transparent
                g2.setComposite(AlphaComposite.Src);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(Color.WHITE);
                g2.fillRoundRect(0, 0, panelRootWidth, panelRootHeight, 30,
                        30); // rend l'image(g2) transparente si le composant n'a pas le pixel(x,y) en commun
                g2.dispose();

                // DstIn keeps each already painted pixel scaled by the mask's alpha at that spot,
                // so everything outside the rounded rectangle becomes transparent.
                g2dPanneauAvantTraitement.setComposite(AlphaComposite.DstIn);
                g2dPanneauAvantTraitement.drawImage(translucentImg, 0, 0, this); // image transparent g2
                // Fin d'un premier ramodelage du panel
                // Début d'un deuxième ramodelage du panel : tracé du pourtour arrondi
                g2dPanneauAvantTraitement.setComposite(AlphaComposite.SrcOver);
                g2dPanneauAvantTraitement
                        .setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2dPanneauAvantTraitement.setStroke(new BasicStroke((float) 3));
                g2dPanneauAvantTraitement.setColor(RTStatics.COLOR_TRAIT_DIAPORAMA_POURTOUR);
                // A 3-pixel border inset by one pixel, with tighter 21-pixel arcs and a colour
                // taken from RTStatics.
                g2dPanneauAvantTraitement.drawRoundRect(1, 1, panelRootWidth - 2, panelRootHeight - 2, 21, 21);
                g2dPanneauAvantTraitement.setStroke(new BasicStroke((float) 5));
                g2dPanneauAvantTraitement.setColor(new Color(255, 255, 255, 255));
                // This white 5-pixel stroke is centred on a path 3 pixels outside the panel, so
                // along straight edges it lands almost entirely outside; along the 30-pixel corner
                // arcs it curves inward and paints over the rim the mask leaves there.
                g2dPanneauAvantTraitement.drawRoundRect(-3, -3, panelRootWidth + 6, panelRootHeight + 6, 30, 30);
                g2dPanneauAvantTraitement.dispose();

                // Fin d'un deuxième ramodelage du panel
            }
        };
        aJpanel.setOpaque(false);
        aJpanel.setName(this.getName() + ".contentPane");
        // Null constraints are turned into CENTER before delegating, so a child added with plain
        // add(comp) fills the middle.
        aJpanel.setLayout(new BorderLayout() {
            public void addLayoutComponent(Component comp, Object constraints) {
                if (constraints == null) {
                    constraints = CENTER;
                }
                super.addLayoutComponent(comp, constraints);
            }
        });
        return aJpanel;
    }
}
