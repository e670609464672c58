/*
 * Registers one desert level with the shared PuzzleSolver instance. It passes a grid of tile names
 * whose outer ring is "rock" and whose inside is left null, together with a list of Tiled map file
 * paths under the episode-one desert folder. Nothing is stored in this class; all the work happens
 * in a single addLevel call.
 */
package app.content;

import game.world.PuzzleSolver;

public class DesertMapSetup {
    
    /**
     * Each call builds a fresh pair of arrays and hands them to addLevel. The grid is written six
     * names per row, 36 entries in all. The second array holds 35 paths covering corners, edges,
     * inner corners, diagonals, an entry map and several named set pieces.
     */
    public static void register() {
        // 6x6 tile layout: rock border around an open interior
        PuzzleSolver.getInstance().addLevel((short)5, (short)5, new String[]{
                "rock", "rock",  "rock",  "rock",  "rock",  "rock",
                "rock", null,  null,  null,  null,  "rock",
                "rock", null, null, null, null, "rock",
                "rock", null, null, null, null, "rock",
                "rock", null, null, null, null, "rock",
                "rock", "rock", "rock", "rock", "rock", "rock"
        }, new String[]{

                "episodes/ep1/desert/corner_ne_0.tmx", "episodes/ep1/desert/corner_ne_1.tmx",  "episodes/ep1/desert/corner_ne_2.tmx",  
                "episodes/ep1/desert/corner_se_0.tmx","episodes/ep1/desert/corner_se_1.tmx",  "episodes/ep1/desert/corner_se_2.tmx", 
                "episodes/ep1/desert/corner_nw_0.tmx","episodes/ep1/desert/corner_nw_1.tmx",  "episodes/ep1/desert/corner_nw_2.tmx", 
                "episodes/ep1/desert/corner_sw_0.tmx","episodes/ep1/desert/corner_sw_1.tmx",  "episodes/ep1/desert/corner_sw_2.tmx", 
                "episodes/ep1/desert/diagonalcorners_ne_sw_0.tmx", "episodes/ep1/desert/diagonalcorners_nw_se_0.tmx", "episodes/ep1/desert/edge_n_0.tmx", "episodes/ep1/desert/edge_n_1.tmx", "episodes/ep1/desert/edge_n_2.tmx",
                "episodes/ep1/desert/edge_e_0.tmx", "episodes/ep1/desert/edge_e_1.tmx", "episodes/ep1/desert/edge_e_2.tmx", 
                "episodes/ep1/desert/edge_s_0.tmx", "episodes/ep1/desert/edge_s_1.tmx", "episodes/ep1/desert/edge_s_2.tmx",
                "episodes/ep1/desert/edge_w_0.tmx", "episodes/ep1/desert/edge_w_1.tmx", "episodes/ep1/desert/edge_w_2.tmx","episodes/ep1/desert/entry.tmx",
                "episodes/ep1/desert/innercorner_ne_0.tmx","episodes/ep1/desert/innercorner_se_0.tmx", "episodes/ep1/desert/innercorner_nw_0.tmx", "episodes/ep1/desert/innercorner_sw_0.tmx",
                "episodes/ep1/desert/destroyed_camp.tmx", "episodes/ep1/desert/diagonal_blocker.tmx",  "episodes/ep1/desert/harbor_community.tmx", "episodes/ep1/desert/dried_sea.tmx"
        });
    }
}
