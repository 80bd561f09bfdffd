package com.bric.image.transition.app;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

import player3d.LaVisitePlayerLoadPanel;
import player3d.RTStatics;

/**
 * Diaporama du panneau de chargement : les images de la visite se succedent,
 * la suivante recouvrant la courante derriere une vague qui traverse le panneau
 * de gauche a droite.
 *
 * setImages et startDiaporama sont appeles par le thread de chargement,
 * stopDiaporama par le thread Swing. Le diaporama s'arrete aussi quand le panneau
 * est retire de l'ecran.
 */
public class LaVisitePlayerDiaporamaPanel extends JPanel {

	// Duree d'affichage d'une image seule, puis de la transition vers la suivante (ms).
	private static final int DUREE_AFFICHAGE_IMAGE = 3000;
	private static final int DUREE_TRANSITION = 1500;
	// Periode de rafraichissement pendant le diaporama (ms), 25 images par seconde.
	private static final int PERIODE_RAFRAICHISSEMENT = 40;

	// Amplitude et longueur d'onde de la vague (pixels).
	private static final double AMPLITUDE_VAGUE = 12.0;
	private static final double LONGUEUR_ONDE_VAGUE = 80.0;

	private LaVisitePlayerLoadPanel lienLaVisitePlayerLoadPanel;

	// Etat du diaporama, partage entre le thread de chargement et le thread Swing.
	private Vector<BufferedImage> lesImages = new Vector<BufferedImage>();
	private int indiceImageCourante = 0;
	// 0 : l'image courante seule ; entre 0 et 1 : avancement de la transition vers la suivante.
	private float avancementTransition = 0f;
	private long debutImageCourante = 0;

	private Timer timerDiaporama;

	/**
	 * Constructeur
	 */
	public LaVisitePlayerDiaporamaPanel(LaVisitePlayerLoadPanel aLaVisitePlayerLoadPanel) {
		super();
		lienLaVisitePlayerLoadPanel = aLaVisitePlayerLoadPanel;
		setBackground(RTStatics.COLOR_FOND_INIT_PLAYER);
		timerDiaporama = new Timer(PERIODE_RAFRAICHISSEMENT, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trtAvanceDiaporama();
			}
		});
	}

	/**
	 * Les images du diaporama, deja a la taille du panneau. Une liste vide n'affiche rien.
	 */
	public synchronized void setImages(Vector<BufferedImage> aVectorOfImages) {
		lesImages = new Vector<BufferedImage>(aVectorOfImages);
		indiceImageCourante = 0;
		avancementTransition = 0f;
		debutImageCourante = System.currentTimeMillis();
		repaint();
	}

	/**
	 * Lance le diaporama depuis la premiere image.
	 */
	public void startDiaporama() {
		synchronized (this) {
			indiceImageCourante = 0;
			avancementTransition = 0f;
			debutImageCourante = System.currentTimeMillis();
		}
		timerDiaporama.restart();
		repaint();
	}

	/**
	 * Arrete le diaporama sur l'image courante. Sans effet s'il n'est pas lance.
	 */
	public void stopDiaporama() {
		timerDiaporama.stop();
		synchronized (this) {
			avancementTransition = 0f;
		}
		repaint();
	}

	/**
	 * Le panneau est retire de l'ecran : le diaporama s'arrete.
	 */
	public void removeNotify() {
		stopDiaporama();
		super.removeNotify();
	}

	/**
	 * A chaque top du timer : image courante seule, puis transition, puis image suivante
	 * (la derniere est suivie de la premiere).
	 */
	private synchronized void trtAvanceDiaporama() {
		if (lesImages.size() < 2)
			return;
		long tempsEcoule = System.currentTimeMillis() - debutImageCourante;
		if (tempsEcoule >= DUREE_AFFICHAGE_IMAGE + DUREE_TRANSITION) {
			indiceImageCourante = (indiceImageCourante + 1) % lesImages.size();
			avancementTransition = 0f;
			debutImageCourante = System.currentTimeMillis();
		}
		else if (tempsEcoule > DUREE_AFFICHAGE_IMAGE) {
			avancementTransition = (float) (tempsEcoule - DUREE_AFFICHAGE_IMAGE) / DUREE_TRANSITION;
		}
		else {
			return;
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		BufferedImage uneImageCourante;
		BufferedImage uneImageSuivante = null;
		float unAvancement;
		synchronized (this) {
			if (lesImages.isEmpty())
				return;
			uneImageCourante = lesImages.get(indiceImageCourante);
			unAvancement = avancementTransition;
			if (unAvancement > 0f)
				uneImageSuivante = lesImages.get((indiceImageCourante + 1) % lesImages.size());
		}

		int largeur = getWidth();
		int hauteur = getHeight();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(uneImageCourante, 0, 0, largeur, hauteur, null);

		if (uneImageSuivante != null) {
			// Le front de la vague part de la gauche (amplitude comprise) et sort a droite.
			double xFront = -AMPLITUDE_VAGUE + unAvancement * (largeur + 2 * AMPLITUDE_VAGUE);
			GeneralPath unFront = new GeneralPath();
			GeneralPath uneZoneSuivante = new GeneralPath();
			uneZoneSuivante.moveTo(0f, 0f);
			int y = 0;
			while (true) {
				double x = xFront + AMPLITUDE_VAGUE
						* Math.sin(2 * Math.PI * y / LONGUEUR_ONDE_VAGUE + unAvancement * 4 * Math.PI);
				if (y == 0)
					unFront.moveTo((float) x, (float) y);
				else
					unFront.lineTo((float) x, (float) y);
				uneZoneSuivante.lineTo((float) x, (float) y);
				if (y == hauteur)
					break;
				y = Math.min(y + 4, hauteur);
			}
			uneZoneSuivante.lineTo(0f, (float) hauteur);
			uneZoneSuivante.closePath();

			Graphics2D g2Suivante = (Graphics2D) g2.create();
			g2Suivante.clip(uneZoneSuivante);
			g2Suivante.drawImage(uneImageSuivante, 0, 0, largeur, hauteur, null);
			g2Suivante.dispose();

			g2.setStroke(new BasicStroke(RTStatics.LARGEUR_TRAIT_DIAPORAMA));
			g2.setColor(RTStatics.COLOR_TRAIT_DIAPORAMA_VAGUE);
			g2.draw(unFront);
		}

		// Le pourtour, en retrait d'un pixel pour que le trait reste dans le panneau.
		g2.setStroke(new BasicStroke(RTStatics.LARGEUR_TRAIT_DIAPORAMA));
		g2.setColor(RTStatics.COLOR_TRAIT_DIAPORAMA_POURTOUR);
		g2.drawRoundRect(1, 1, largeur - 2, hauteur - 2, 21, 21);
		g2.dispose();
	}
}
