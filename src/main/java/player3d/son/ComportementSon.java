package player3d.son;

import java.util.Enumeration;

import javax.media.j3d.BackgroundSound;
import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PointSound;
import javax.media.j3d.Sound;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnViewPlatformEntry;
import javax.media.j3d.WakeupOnViewPlatformExit;
import javax.media.j3d.WakeupOr;

/**
 * Classe ComportementSon créant et affectant une instance de {@link Behavior}
 * au fond sonore associé à une visite.
 */
public class ComportementSon extends Behavior
{
    /** Définition du critère de déclenchement du son quand le visiteur entre dans la zone d'activation définie 
     * pour le son.<br>
     * Selon la définition du comportement, son jeu sera déclenché quand le visiteur entrera
     * dans la zone déterminée auparavant par l'attribut zone */
    private WakeupOnViewPlatformEntry entreeZone = null;
    /** Définition du critère de fin du son quand le visiteur sort de la zone d'activation définie pour le son.<br>
     * Selon la définition du comportement, son jeu sera stoppé quand le visiteur sortira
     * de la zone déterminée auparavant par l'attribut zone */
    private WakeupOnViewPlatformExit sortieZone = null;
    /** Intéraction (au niveau description musicale) entre le visiteur et le monde 3D */
    private WakeupOr interactionZone = null;
    /** Flux audio associé au son à jouer */
    private SonJOAL sonAJouer = null;
    /** le points d'écoute du son associé au comportement */
    private PointSound pointSound = null;
    /** le fond sonore associé au comportement */
    private BackgroundSound leBackgroundSound = null;
    /** le LeafNode branche présentant le son joué par le backgroundNode associé */
    private BranchGroup soundBranchGroup = null;

    
    /** Construit un comportement pour jouer le son associé (sonAJouer) 
     * @param sonAJouer le son qui devra être joué par le comportement
     */
    public ComportementSon(SonJOAL sonAJouer)
    {
        super();

        //initialisation des fils que le comportement pourra suivre
        this.sonAJouer=sonAJouer;
        // One Bounds serves as entry zone, exit zone and scheduling bounds, so getZone() must
        // return the same region the visitor walks through.
        entreeZone = new WakeupOnViewPlatformEntry(sonAJouer.getZone());
        sortieZone = new WakeupOnViewPlatformExit (sonAJouer.getZone());
        //cette classe ne "wakeup" que si l'un des fils ci-dessous s'active
        WakeupCriterion[] criteres = {entreeZone,sortieZone};
        interactionZone = new WakeupOr(criteres);
        //on associe au comportement l'enveloppe restreinte (Bounds) de
        //la zone d'ecoute du comportement du son
        setSchedulingBounds(sonAJouer.getZone());
    }

    /** Construit un comportement pour jouer le son associé (sonAJouer) 
     * @param sonAJouer le son qui devra être joué par le comportement
     * @param aBackgroundSound fond sonore du son à jouer, à passer en mode muet, à réactiver, etc.
     * @param aSoundBranchGroup leafNode branche parent du son à jouer
     */
    public ComportementSon(SonJOAL sonAJouer, BackgroundSound aBackgroundSound, BranchGroup  aSoundBranchGroup)
    {
        super();

        //initialisation des fils que le comportement pourra suivre
        this.sonAJouer = sonAJouer;
        // Only this constructor sets leBackgroundSound, which processStimulus unmutes, mutes and
        // sets looping on.
        this.leBackgroundSound = aBackgroundSound;
        this.soundBranchGroup = aSoundBranchGroup;
        
        entreeZone = new WakeupOnViewPlatformEntry(sonAJouer.getZone());
        sortieZone = new WakeupOnViewPlatformExit (sonAJouer.getZone());
        //cette classe ne "wakeup" que si l'un des fils ci-dessous s'active
        WakeupCriterion[] criteres = {entreeZone,sortieZone};
        interactionZone = new WakeupOr(criteres);
        //on associe au comportement l'enveloppe restreinte (Bounds) de
        //la zone d'ecoute du comportement du son
        setSchedulingBounds(sonAJouer.getZone());
    }
    
    /** Construit un comportement pour jouer le son associé (sonAJouer),
     * complété des informations relatives à l'objet {@link PointSound}
     * @param sonAJouer 		le son qui devra être joué par le comportement
     * @param aPointSound 		le lieu d'écoute du son à jouer, etc.
     * @param aSoundBranchGroup	leafNode branche parent du son à jouer 
     */
	public ComportementSon(SonJOAL sonAJouer, PointSound aPointSound, BranchGroup  aSoundBranchGroup)
    {
        super();

        //initialisation des fils que le comportement pourra suivre
        this.sonAJouer = sonAJouer;
        this.pointSound = aPointSound;
        this.soundBranchGroup = aSoundBranchGroup;
        
        entreeZone = new WakeupOnViewPlatformEntry(sonAJouer.getZone());
        sortieZone = new WakeupOnViewPlatformExit (sonAJouer.getZone());
        //cette classe ne "wakeup" que si l'un des fils ci-dessous s'active
        WakeupCriterion[] criteres = {entreeZone,sortieZone};
        interactionZone = new WakeupOr(criteres);
        //on associe au comportement l'enveloppe restreinte (Bounds) de
        //la zone d'ecoute du comportement du son
        setSchedulingBounds(sonAJouer.getZone());
    }
	
	/* (non-Javadoc)
	 * @see javax.media.j3d.Behavior#initialize()
	 */
	public void initialize()
    {
        // The first wakeup waits on entry alone, so an exit cannot mute the sound before the
        // visitor has entered once.
        wakeupOn(entreeZone);
    } 

    /* -------------------- GESTION DU COMPORTEMENT DU SON A LA RENCONTRE DE CES STIMULI -------------------- */

     /* (non-Javadoc)
      * @see javax.media.j3d.Behavior#processStimulus(java.util.Enumeration)
      */
    public void processStimulus(Enumeration criteria)
    {
        Sound son = (leBackgroundSound != null) ? leBackgroundSound : pointSound;
        if (son == null)
        {
            wakeupOn(interactionZone);
            return;
        }
        // Only the first triggered criterion is checked. Anything other than an entry is handled
        // as an exit from the zone.
        if(criteria.nextElement() instanceof WakeupOnViewPlatformEntry)
        {
            System.out.println("ComportementSon>>processStimulus(Enumeration) Debut");

            //on reactive le son si etait rendu muet
            System.out.println("ComportementSon>>processStimulus(Enumeration) "+
                    "avant : leBackgroundSound.setMute(false)");
            // Entry only unmutes the sound and sets its loop count; nothing here starts
            // or restarts it.
            son.setMute(false);
            System.out.println("ComportementSon>>processStimulus(Enumeration) "+
                    "apres : leBackgroundSound.setMute(false)");
            
            if (sonAJouer.getTypeLecture() == SonJOAL.TYPE_LECTURE_BOUCLE)
            {
            	System.out.println("ComportementSon>>processStimulus(Enumeration) "
            	        +"cas TYPE_LECTURE_BOUCLE");
            	// INFINITE_LOOPS repeats without end. A loop count of 0 plays the sound once. Any
            	// other typeLecture leaves the loop count as it was.
            	son.setLoop(Sound.INFINITE_LOOPS);
            }
            else if (sonAJouer.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
            {
            	System.out.println("ComportementSon>>processStimulus(Enumeration) "
            	        +"cas TYPE_LECTURE_UNIQUE");
            	son.setLoop(0);
            }
        }
        else
        {
            System.out.println("ComportementSon>>processStimulus(Enumeration) cas else");
            // sortie de zone : on rend muet le fond sonore
            son.setMute(true);
         }

        // The behavior must be re-armed on every stimulus, now on both entry and exit; without
        // this call it would never wake again.
        wakeupOn(interactionZone);
    }
}
