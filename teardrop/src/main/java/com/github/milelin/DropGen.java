/*
 * Grows a tree where a dropped item lies on a block, chosen by the item's material and, for
 * saplings, its data value. treeGrow is the only entry point. Data values 0 to 4 and the leaves
 * and mushroom materials go to the world's built-in tree generator. Values 5 to 15 go to one of
 * the static Tree5 to Tree15 methods, which write id 17 and id 18 blocks one at a time with
 * setTypeIdAndData and physics on. The generators share no state with each other or the instance,
 * and each draws its sizes from a fresh Random and Math.random, so every call can give a different
 * shape.
 */
package com.github.milelin;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;

/**
 * Holds the world captured at construction; the per-tree work runs through treeGrow and the static
 * generators below.
 */
public class DropGen {
    World world;
    /**
     * The plugin must already see at least one world: get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public DropGen(TearDrop plugin){
        // The first world the server lists; treeGrow grows each tree in the world of its block.
        world = plugin.getServer().getWorlds().get(0);
    }

    /**
     * Grows at the block's location in the block's own world, using the local world declared below
     * rather than the field. Any material other than the four handled here, or a sapling data
     * value with no matching case, leaves the world unchanged.
     */
    public void treeGrow(Block block, Item item) {
        Location l = block.getLocation();
        World world = block.getWorld();
        if (item.getItemStack().getType() == Material.SAPLING) {
            // Data value 0: in a swamp biome it always gives SWAMP; elsewhere Math.random() > 0.8
            // gives BIG_TREE about one time in five, otherwise TREE.
            if (item.getItemStack().getData().getData() == 0) {
                if (block.getBiome() == Biome.SWAMPLAND) {
                    world.generateTree(l,TreeType.SWAMP);
                }
                else if (Math.random() > 0.8){
                    world.generateTree(l,TreeType.BIG_TREE);
                }
                else {
                    world.generateTree(l, TreeType.TREE);
                }
            }
            else if (item.getItemStack().getData().getData() == 1) {
                // Data value 1: about 40% TALL_REDWOOD, otherwise REDWOOD.
                if (Math.random() > 0.6){
                    world.generateTree(l, TreeType.TALL_REDWOOD);
                }
                else {
                    world.generateTree(l, TreeType.REDWOOD);
                }
            }
            else if (item.getItemStack().getData().getData() == 2) {
                world.generateTree(l,TreeType.BIRCH);
            }
            else if (item.getItemStack().getData().getData() == 3) {
                // Data value 3: an even split between JUNGLE and SMALL_JUNGLE.
                if (Math.random() > 0.5) {
                world.generateTree(l,TreeType.JUNGLE);
                }
                else {
                world.generateTree(l,TreeType.SMALL_JUNGLE);
                }
            }
            else if (item.getItemStack().getData().getData() == 4) {
                world.generateTree(l,TreeType.SWAMP);
            }
            else {
                // Data values 5 to 15 go to hand-built shapes, one method each. Any other byte,
                // including a negative one, matches no case and nothing is grown.
                switch (item.getItemStack().getData().getData()) {
                    case 0x5:  Tree5(block); break;
                    case 0x6:  Tree6(block); break;
                    case 0x7:  Tree7(block); break;
                    case 0x8:  Tree8(block); break;
                    case 0x9:  Tree9(block); break;
                    case 0xA:  Tree10(block); break;
                    case 0xB:  Tree11(block); break;
                    case 0xC:  Tree12(block); break;
                    case 0xD:  Tree13(block); break;
                    case 0xE:  Tree14(block); break;
                    case 0xF:  Tree15(block); break;
                }
            }
        }
        else if (item.getItemStack().getType() == Material.LEAVES ) {
            world.generateTree(l,TreeType.JUNGLE_BUSH);
        }
        else if (item.getItemStack().getType() == Material.RED_MUSHROOM) {
            world.generateTree(l,TreeType.RED_MUSHROOM);
        }
        else if (item.getItemStack().getType() == Material.BROWN_MUSHROOM) {
            world.generateTree(l,TreeType.BROWN_MUSHROOM);
        }
    }
    /**
     * Builds a straight column of id 17 data 1 with round id 18 data 5 layers around it, wider in
     * the middle and narrower at the top, capped by one leaf block above the trunk.
     */
    private static void Tree5(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 6 to 10 and sets the trunk height; widran is 2 or 3 and sets the leaf disc radii.
        int top = rnd.nextInt(5) + 6;
        int widran = rnd.nextInt(2) + 2;
        // Runs top+1 times. Each pass logs lt and only then moves it up, so the layer tests see
        // the block just above the last log. A leaf disc written there covers the column too, and
        // the next pass turns that centre back into a log. Example top 8: logs from base to
        // base+8, large discs at base+4 to base+6, small discs at base+7 and base+8.
        for (int i = 0; i <= top; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
            if (lt.getY() > b.getLocation().getY() + 3 && lt.getY() < b.getLocation().getY() + top - 1) {
                l.setY(lt.getY());
                // About one middle layer in five is left bare. The else-if below is not tried for
                // these layers, so they get no narrower disc either.
                if (Math.random() > 0.2) {
                    for (int x = -widran - 2; x <= widran + 2; x++) {
                        for (int z = -widran - 2; z <= widran + 2; z++) {
                            l.setX(b.getLocation().getX() + x);
                            l.setZ(b.getLocation().getZ() + z);
                            // lt and l share the same Y here, so this 3D distance is a horizontal
                            // circle. With widran 2 the radius is 4, and x²+z² ≤ 16 fills part of
                            // the 11 by 11 square.
                            if (lt.distanceSquared(l) <= (widran + 2) * (widran + 2)) {
                                l.getBlock().setTypeIdAndData(18, (byte) 5, true);
                            }
                        }
                    }
                }
            } else if (lt.getY() > b.getLocation().getY() + 3 && lt.getY() < b.getLocation().getY() + top + 1) {
                l.setY(lt.getY());

                for (int x = -widran - 1; x <= widran + 1; x++) {
                    for (int z = -widran - 1; z <= widran + 1; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (widran + 1) * (widran + 1)) {
                            l.getBlock().setTypeIdAndData(18, (byte) 5, true);
                        }
                    }
                }
            }
        }
        // Rewrites logs from base to base+top-1, so any leaf that landed in the column becomes
        // wood again.
        lt.setY(b.getLocation().getY());
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
        }
        // The loop just above leaves lt exactly top blocks above the base, so this test holds and
        // the cap leaf is placed at base+top+1.
        if (lt.getY()-b.getLocation().getY()>=top-1){
            // From here l and lt are the same object, so moving l up also moves lt. lt is
            // reassigned below, which is why that has no further effect.
            l=lt;
            l.setY(lt.getY()+1);
            l.getBlock().setTypeIdAndData(18,(byte) 5,true);
        }
        // Starts from a new base location and rewrites the same trunk column once more.
        lt = b.getLocation();
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
        }
     }
    /**
     * Short tree of id 17 data 2 with id 18 data 2 layers, built in the same log-then-move pattern
     * as Tree5.
     */
    private static void Tree6(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 4 or 5. nextInt(1) always returns 0, so widran is always 1.
        int top = rnd.nextInt(2) + 4;
        int widran = rnd.nextInt(1) + 1;
        for (int i = 0; i <= top; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
            lt.setY(lt.getY() + 1);
            if (lt.getY() > b.getLocation().getY() + 2 && lt.getY() < b.getLocation().getY() + top - 2) {
                l.setY(lt.getY());
                // About 40% of layers that pass the range test above get no leaves at all.
                if (Math.random() > 0.4) {
                    for (int x = -widran - 2; x <= widran + 2; x++) {
                        for (int z = -widran - 2; z <= widran + 2; z++) {
                            l.setX(b.getLocation().getX() + x);
                            l.setZ(b.getLocation().getZ() + z);
                            if (lt.distanceSquared(l) <= (widran + 2) * (widran + 2)) {
                                l.getBlock().setTypeIdAndData(18, (byte) 2, true);
                            }
                        }
                    }
                }
            } else if (lt.getY() > b.getLocation().getY() + 2 && lt.getY() < b.getLocation().getY() + top + 1) {
                l.setY(lt.getY());

                for (int x = -widran - 1; x <= widran + 1; x++) {
                    for (int z = -widran - 1; z <= widran + 1; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (widran + 1) * (widran + 1)) {
                            l.getBlock().setTypeIdAndData(18, (byte) 2, true);
                        }
                    }
                }
            }
        }
        lt.setY(b.getLocation().getY());
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
            lt.setY(lt.getY() + 1);
        }
        if (lt.getY()-b.getLocation().getY()>=top-1){
            l=lt;
            l.setY(lt.getY()+1);
            l.getBlock().setTypeIdAndData(18,(byte) 2,true);
        }
        lt = b.getLocation();
        for (int i = 0; i <= top - 1; i++)  {
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
            lt.setY(lt.getY() + 1);
        }
     }
    /**
     * Tall, thin tree of id 17 data 3 with id 18 data 3 layers, using the same three trunk passes
     * and top cap as Tree5.
     */
    private static void Tree7(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 8 to 12; widran is 0 or 1, so discs have a radius of 1 to 3.
        int top = rnd.nextInt(5) + 8;
        int widran = rnd.nextInt(2);
        for (int i = 0; i <= top; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 3, true);
            lt.setY(lt.getY() + 1);
            // Middle leaves start high, at base+7, and run to base+top-2, each layer kept only
            // about 60% of the time. Example top 10: base+7 and base+8.
            if (lt.getY() > b.getLocation().getY() + 6 && lt.getY() < b.getLocation().getY() + top - 1) {
                l.setY(lt.getY());

                if (Math.random() > 0.4) {
                    for (int x = -widran - 2; x <= widran + 2; x++) {
                        for (int z = -widran - 2; z <= widran + 2; z++) {
                            l.setX(b.getLocation().getX() + x);
                            l.setZ(b.getLocation().getZ() + z);
                            if (lt.distanceSquared(l) <= (widran + 2) * (widran + 2)) {
                                l.getBlock().setTypeIdAndData(18, (byte) 3, true);
                            }
                        }
                    }
                }
            } else if (lt.getY() > b.getLocation().getY() + 4 && lt.getY() < b.getLocation().getY() + top + 1) {
                l.setY(lt.getY());

                for (int x = -widran - 1; x <= widran + 1; x++) {
                    for (int z = -widran - 1; z <= widran + 1; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (widran + 1) * (widran + 1)) {
                            l.getBlock().setTypeIdAndData(18, (byte) 3, true);
                        }
                    }
                }
            }
        }
        lt.setY(b.getLocation().getY());
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 3, true);
            lt.setY(lt.getY() + 1);
        }
        if (lt.getY()-b.getLocation().getY()>=top-1){
            l=lt;
            l.setY(lt.getY()+1);
            l.getBlock().setTypeIdAndData(18,(byte) 3,true);
        }
        lt = b.getLocation();
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 3, true);
            lt.setY(lt.getY() + 1);
        }
     }
    /**
     * Trunk of id 17 data 0 with id 18 data 0 layers, whose first leaf layer is raised by a random
     * hiran.
     */
    private static void Tree8 (Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 3 to 12, widran 0 or 1, and hiran 0 to 2, which moves the lowest leaf layer up by
        // that many blocks.
        int top = rnd.nextInt(10) + 3;
        int widran = rnd.nextInt(2);
        int hiran = rnd.nextInt(3);
        for (int i = 0; i <= top; i++){
            lt.getBlock().setTypeIdAndData(17,(byte) 0,true);
            lt.setY(lt.getY()+1);
            // The loops scan ±(widran+4), but only points within widran+1 are filled. Middle
            // layers are therefore narrow, and the edge layers in the else branch are the wider
            // ones.
            if (lt.getY()>b.getLocation().getY()+hiran+2&&lt.getY()<b.getLocation().getY()+top-1){
                l.setY(lt.getY());
                for (int x=-widran-4;x<=widran+4;x++) {
                    for (int z = -widran - 4; z <= widran + 4; z++) {
                       l.setX(b.getLocation().getX()+x);
                       l.setZ(b.getLocation().getZ()+z);
                       if (lt.distanceSquared(l)<=(widran+1)*(widran+1)){
                           l.getBlock().setTypeIdAndData(18,(byte) 0,true);
                       }
                    }
                }
            }
            else if (lt.getY()>b.getLocation().getY()+hiran+1&&lt.getY()<b.getLocation().getY()+top+1){
                l.setY(lt.getY());
                for (int x=-widran-2;x<=widran+2;x++) {
                    for (int z = -widran - 2; z <= widran + 2; z++) {
                        l.setX(b.getLocation().getX()+x);
                        l.setZ(b.getLocation().getZ()+z);
                        if (lt.distanceSquared(l)<=(widran+2)*(widran+2)){
                            l.getBlock().setTypeIdAndData(18,(byte) 0,true);
                        }
                    }
                }
            }
        }
        lt.setY(b.getLocation().getY());
        for (int i=0;i<=top-1;i++){
            lt.getBlock().setTypeIdAndData(17,(byte) 0,true);
            lt.setY(lt.getY()+1);
        }
        if (lt.getY()-b.getLocation().getY()>=top-1){
            l=lt;
            l.setY(lt.getY()+1);
            l.getBlock().setTypeIdAndData(18,(byte) 0,true);
        }
        lt=b.getLocation();
        for (int i=0;i<=top-1;i++){
            lt.getBlock().setTypeIdAndData(17,(byte) 0,true);
            lt.setY(lt.getY()+1);
        }
    }
    /**
     * Trunk of id 17 data 1 with narrow middle layers and wider edge layers, as in Tree8, but with
     * a small leaf disc as its crown.
     */
    private static void Tree9(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 5 to 14, widran 0 or 1, and hiran 0 to 4.
        int top = rnd.nextInt(10) + 5;
        int widran = rnd.nextInt(2);
        int hiran = rnd.nextInt(5);
        for (int i = 0; i <= top; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
            // The upper bound stops at base+top-3, so the last two trunk layers fall to the else
            // branch, which gives the wider radius.
            if (lt.getY() > b.getLocation().getY() + hiran + 2 && lt.getY() < b.getLocation().getY() + top - 2) {
                l.setY(lt.getY());
                for (int x = -widran - 4; x <= widran + 4; x++) {
                    for (int z = -widran - 4; z <= widran + 4; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (widran + 1) * (widran + 1)) {
                            l.getBlock().setTypeIdAndData(18, (byte) 1, true);
                        }
                    }
                }
            } else if (lt.getY() > b.getLocation().getY() + hiran + 1 && lt.getY() < b.getLocation().getY() + top + 1) {
                l.setY(lt.getY());
                for (int x = -widran - 2; x <= widran + 2; x++) {
                    for (int z = -widran - 2; z <= widran + 2; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (widran + 2) * (widran + 2)) {
                            l.getBlock().setTypeIdAndData(18, (byte) 1, true);
                        }
                    }
                }
            }
        }
        lt.setY(b.getLocation().getY());
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
        }
        // Always true for the same reason as in Tree5. It places a leaf at base+top+1 and then a
        // radius-widran disc at base+top.
        if (lt.getY() - b.getLocation().getY() >= top - 1) {
            l = b.getLocation();
            l.setY(b.getLocation().getY()+top+1);
            l.getBlock().setTypeIdAndData(18, (byte) 1, true);
            l = b.getLocation();
            l.setY(b.getLocation().getY()+top);
            for (int x=-widran;x<=widran;x++){
                for (int z= -widran;z<=widran;z++){
                    l.setX(b.getLocation().getX()+x);
                    l.setZ(b.getLocation().getZ()+z);
                    // The disc includes its own centre, so the log the first loop set at base+top
                    // becomes a leaf. The last pass stops at base+top-1 and leaves it so. With
                    // widran 0 only that centre block changes.
                    if (lt.distanceSquared(l)<=widran*widran){
                        l.getBlock().setTypeIdAndData(18,(byte) 1,true);
                    }
                }
            }

        }
        lt = b.getLocation();
        for (int i = 0; i <= top - 1; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 1, true);
            lt.setY(lt.getY() + 1);
        }
    }
    /**
     * Builds a straight trunk, two crossing horizontal log arms at a random height, and a ball of
     * leaves around the crossing point. Logs are id 17 data 2 and leaves id 18 data 2.
     */
    private static void Tree10(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 8 to 10 and crossY 6 to 8, so the arms always meet the trunk. The arm half-length
        // is 3 or 4, and the leaf ball radius is two more.
        int top = rnd.nextInt(3) + 8;
        int crossY = rnd.nextInt(3) + 6;
        int radius = rnd.nextInt(2) + 3;
        int leafradius = radius + 2;
        // Places top+1 logs, from base up to base+top.
        for (int i = 0; i <= top; i++) {
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
            lt.setY(lt.getY() + 1);
        }
        lt = b.getLocation();
        lt.setY(lt.getY() + crossY);
        // Each arm is 2*radius+1 blocks long and is centred on the trunk at base+crossY. One runs
        // along x and the other along z.
        for (int x = -radius; x <= radius; x++) {
            lt.setX(b.getLocation().getX() + x);
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
        }
        lt = b.getLocation();
        lt.setY(lt.getY() + crossY);
        for (int z = -radius; z <= radius; z++) {
            lt.setZ(b.getLocation().getZ() + z);
            lt.getBlock().setTypeIdAndData(17, (byte) 2, true);
        }
        lt = b.getLocation();
        lt.setY(lt.getY() + crossY);
        // l is set relative to lt, so this is a true 3D ball around the crossing. isEmpty keeps
        // the trunk, arms and any other non-air block. Example leafradius 5: 11³ = 1331 cells are
        // tested.
        for (int x = -leafradius; x <= leafradius; x++) {
            for (int z = -leafradius; z <= leafradius; z++) {
                for (int y = -leafradius; y <= leafradius; y++) {
                    l.setZ(lt.getZ() + z);
                    l.setX(lt.getX() + x);
                    l.setY(lt.getY() + y);
                    if (lt.distanceSquared(l) <= leafradius * leafradius && l.getBlock().isEmpty()) {
                        l.getBlock().setTypeIdAndData(18, (byte) 2, true);
                    }
                }
            }
        }
     }

    /**
     * Builds layer by layer up from one block below the sapling in three phases: a thin trunk, a
     * flaring section where the trunk and leaf discs widen, then a taper that shrinks until
     * nothing is placed. Logs are id 17 data 3 and leaves id 18 data 7, and some leaf edges get
     * hanging strands.
     */
    private static void Tree11(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 7 to 13 and widepoint is top minus 0 to 5. wide is drawn while wood is still 1,
        // so it is 1 to 3 before the optional thickening.
        int top = rnd.nextInt(7) + 7;
        int widepoint = top - rnd.nextInt(6);
        int wood = 1;
        int wide = rnd.nextInt(3) + wood;
        int widestatic = wide;
        // About 15% of trees get a trunk radius of 2 instead of 1.
        if (Math.random() > 0.85) {
            wood += 1;
        }
        // Both locations start two below the base, so the first loop pass lands on base-1 and the
        // trunk reaches one block into the ground.
        lt.setY(l.getY() - 2);
        l.setY(l.getY() - 2);
        // Runs top + 4*widestatic + 1 times, and pass i works on the layer base-1+i. lt takes l's
        // Y before l moves, so both are always on the same layer.
        for (int i = 0; i <= top + widestatic * 4; i++) {
            lt.setY(l.getY() + 1);
            l.setY(l.getY() + 1);
            // Trunk phase. wood 1 gives a plus of 5 blocks per layer; wood 2 gives x²+z² ≤ 4,
            // which is 13 blocks.
            if (i < widepoint) {
                for (int x = -wood; x <= wood; x++) {
                    for (int z = -wood; z <= wood; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= wood * wood) {
                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);
                        }
                    }
                }
            } else if (i < widepoint + widestatic) {
                if (Math.random() > 0.3) {
                    wide += 1;
                }
                for (int x = -(wood + wide - 1); x <= (wood + wide - 1); x++) {
                    for (int z = -(wood + wide - 1); z <= (wood + wide - 1); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide - 1) * (wood + wide - 1)) {

                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);

                        }
                    }
                }
                // The leaf disc is three blocks wider than the log disc and fills only air, so the
                // logs just placed stay intact.
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);

                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                            // Strands hang only from layers widepoint+1 to widepoint+3, from about
                            // three leaves in four.
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                // The bound is drawn again on every test, and t < 1+7r needs r >
                                // (t-1)/7, so a strand reaches at most 7 below. At t = 0 it is the
                                // block just filled, which isEmpty skips.
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    // l's Y is moved down and then restored, so the rest of the
                                    // layer still works on the right height.
                                    l.setY(l.getY() - t);
                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }
            } else {
                if (wide > 1) {
                    wide -= 1;
                } else {
                    wide -= 2;
                }
                for (int x = -(wood + wide); x <= (wood + wide); x++) {
                    for (int z = -(wood + wide); z <= (wood + wide); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide) * (wood + wide)) {
                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);
                        }
                    }
                }
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    l.setY(l.getY() - t);
                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }

            }
        }
     }
    /**
     * Builds a thick trunk with a stack of leaf discs that shrink, jump back wider once, and
     * shrink again, often reaching above the trunk. Logs are id 17 data 0 and leaves id 18 data 0.
     */
    private static void Tree12(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // height is 7 to 12 and lstart is height minus 4 to 8, so lstart ranges from -1 to 8.
        // wradius is always 1, and lradius is 6 to 9.
        int height = rnd.nextInt(6) + 7;
        int lstart = height - (rnd.nextInt(5) + 4);
        int wradius = rnd.nextInt(1) + 1;
        int lradius = rnd.nextInt(4) + 6;

        // Layer y is base+y. It starts at -1, so the trunk begins one block below the sapling, and
        // it stops at height+lstart-1, which can lie above the trunk top at height-1.
        for (int y = -1; y < height + lstart; y++) {
            lt.setY(b.getLocation().getY() + y);
            l.setY(b.getLocation().getY() + y);
            if (y < height) {
                for (int x = -wradius; x <= wradius; x++) {
                    for (int z = -wradius; z <= wradius; z++) {
                        l.setX(lt.getX() + x);
                        l.setZ(lt.getZ() + z);
                        // With wradius 1 this is a plus of 5 logs.
                        if (lt.distanceSquared(l) <= wradius * wradius) {
                            l.getBlock().setTypeIdAndData(17, (byte) 0, true);
                        }
                    }
                }
                // On the base layer the loops scan ±2, but the ≤ 1 test writes the same plus
                // again.
                if (y == 0) {
                    for (int x = -wradius * 2; x <= wradius * 2; x++) {
                        for (int z = -wradius * 2; z <= wradius * 2; z++) {

                            l.setX(lt.getX() + x);
                            l.setZ(lt.getZ() + z);
                            if (lt.distanceSquared(l) <= 1) {
                                l.getBlock().setTypeIdAndData(17, (byte) 0, true);
                            }
                        }
                    }
                }
            }
            // These reset both locations to the current layer before the leaf step; l's X and Z
            // are reset inside the loops.
            lt.setY(b.getLocation().getY() + y);
            l.setY(b.getLocation().getY() + y);
            if (y >= lstart) {
                for (int x = -lradius; x <= lradius; x++) {
                    for (int z = -lradius; z <= lradius; z++) {
                        l.setX(lt.getX() + x);
                        l.setZ(lt.getZ() + z);
                        // The 0.9 factor trims the circle: radius 6 keeps x²+z² ≤ 32.4. Only air
                        // is filled, so trunk logs stay.
                        if (lt.distanceSquared(l) <= lradius * lradius * .9 && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 0, true);
                        }
                    }
                }
                // Example lradius 7: layers lstart to lstart+3 use 7, 6, 5 and 4. At lstart+3 it
                // jumps to 7, and the following layers use 7, 6, 5 and so on until the loop ends
                // or the radius is negative.
                if (y < lstart + 3) {
                    lradius -= 1;
                } else if (y == lstart + 3) {
                    lradius += 3;
                } else {
                    lradius -= 1;
                }
            }
        }
     }
    /**
     * Builds a tall plus-shaped trunk capped by a cone of leaf discs that shrink one block per
     * layer. Logs are id 17 data 1 and leaves id 18 data 5, and each leaf may hang a short strand
     * below it.
     */
    private static void Tree13(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        int height = rnd.nextInt(12) + 6;
        // The final height is 6 to 17 about 20% of the time and 12 to 17 otherwise.
        if (Math.random() > .8) {
            height = rnd.nextInt(12) + 6;
        } else
            height = rnd.nextInt(6) + 12;
        // Leaves start 2 or 3 layers below the trunk top. wradius is always 1, and lradius is 5 to
        // 8.
        int lstart = height - (rnd.nextInt(2) + 2);
        int wradius = rnd.nextInt(1) + 1;
        int lradius = rnd.nextInt(4) + 5;
        // Always scans the 25 layers from base-1 to base+23. That is enough for the tallest trunk
        // of 17 plus a cone of up to 9 layers starting at most 3 below its top.
        for (int y = -1; y < 24; y++) {
            lt.setY(b.getLocation().getY() + y);
            l.setY(b.getLocation().getY() + y);
            if (y < height) {
                for (int x = -wradius; x <= wradius; x++) {
                    for (int z = -wradius; z <= wradius; z++) {
                        l.setX(lt.getX() + x);
                        l.setZ(lt.getZ() + z);
                        // The ≤ 1 test gives a plus of 5 logs per layer.
                        if (lt.distanceSquared(l) <= 1) {
                            l.getBlock().setTypeIdAndData(17, (byte) 1, true);
                        }
                    }
                }
                if (y == 0) {
                    for (int x = -wradius * 2; x <= wradius * 2; x++) {
                        for (int z = -wradius * 2; z <= wradius * 2; z++) {

                            l.setX(lt.getX() + x);
                            l.setZ(lt.getZ() + z);
                            if (lt.distanceSquared(l) <= 1) {
                                l.getBlock().setTypeIdAndData(17, (byte) 1, true);
                            }
                        }
                    }
                }
            }
            lt.setY(b.getLocation().getY() + y);
            l.setY(b.getLocation().getY() + y);
            if (y >= lstart) {
                for (int x = -lradius; x <= lradius; x++) {
                    for (int z = -lradius; z <= lradius; z++) {
                        l.setX(lt.getX() + x);
                        l.setZ(lt.getZ() + z);
                        if (lt.distanceSquared(l) <= lradius * lradius && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 5, true);
                            // t < 1+2r allows t = 1 nearly always and t = 2 only when r > 0.5, so
                            // a strand hangs at most 2 blocks below its leaf.
                            for (int t = 0; t < 1 + Math.random() * 2; t++) {
                                l.setY(l.getY() - t);
                                if (l.getBlock().isEmpty())
                                    l.getBlock().setTypeIdAndData(18, (byte) 5, true);
                                l.setY(l.getY() + t);
                            }
                        }
                    }
                }
                // Example lradius 6: discs of radius 6, 5, 4, 3, 2 and 1, then 0, which is the
                // centre alone. After that the bound is negative and nothing more is placed.
                lradius -= 1;
            }
        }
     }
    /**
     * Uses the same three-phase build as Tree11, with trunk, flare, taper and hanging strands, but
     * with logs of id 17 data 2 and leaves of id 18 data 6.
     */
    private static void Tree14(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // Same draws as Tree11: top 7 to 13, widepoint top minus 0 to 5, and wide 1 to 3, set
        // before the 15% chance of a radius 2 trunk.
        int top = rnd.nextInt(7) + 7;
        int widepoint = top - rnd.nextInt(6);
        int wood = 1;
        int wide = rnd.nextInt(3) + wood;
        int widestatic = wide;
        if (Math.random() > 0.85) {
            wood += 1;
        }
        lt.setY(l.getY() - 2);
        l.setY(l.getY() - 2);
        // Pass i builds layer base-1+i, for top + 4*widestatic + 1 passes.
        for (int i = 0; i <= top + widestatic * 4; i++) {
            lt.setY(l.getY() + 1);
            l.setY(l.getY() + 1);
            if (i < widepoint) {
                for (int x = -wood; x <= wood; x++) {
                    for (int z = -wood; z <= wood; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= wood * wood) {
                            l.getBlock().setTypeIdAndData(17, (byte) 2, true);
                        }
                    }
                }
            } else if (i < widepoint + widestatic) {
                // Flare layer: about 70% chance to widen before drawing the log and leaf discs.
                if (Math.random() > 0.3) {
                    wide += 1;
                }
                for (int x = -(wood + wide - 1); x <= (wood + wide - 1); x++) {
                    for (int z = -(wood + wide - 1); z <= (wood + wide - 1); z++) {

                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide - 1) * (wood + wide - 1)) {

                            l.getBlock().setTypeIdAndData(17, (byte) 2, true);

                        }
                    }
                }
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {


                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);

                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 6, true);
                            // Strands come only from layers widepoint+1 to widepoint+3 and reach
                            // at most 7 blocks down.
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    l.setY(l.getY() - t);
                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 6, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }
            } else {
                // The taper shrinks by 1 down to wide 1, then by 2, until the bounds turn negative
                // and layers stay empty.
                if (wide > 1) {
                    wide -= 1;
                } else {
                    wide -= 2;
                }
                for (int x = -(wood + wide); x <= (wood + wide); x++) {
                    for (int z = -(wood + wide); z <= (wood + wide); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide) * (wood + wide)) {

                            l.getBlock().setTypeIdAndData(17, (byte) 2, true);

                        }
                    }
                }
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {

                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 6, true);
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    l.setY(l.getY() - t);


                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 6, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }

            }
        }
     }


    /**
     * Same three phases as Tree11, but shorter, with a trunk that stays one block wide and a much
     * wider flare, so most of the tree is a broad leaf canopy. Logs are id 17 data 3 and leaves id
     * 18 data 7.
     */
    private static void Tree15(Block b){
        Location l = b.getLocation();
        Location lt = b.getLocation();
        Random rnd = new Random();
        // top is 4 to 10, widepoint is top minus 0 to 3, and wide starts at 4 to 7. This also
        // makes the flare last 4 to 7 layers.
        int top = rnd.nextInt(7) + 4;
        int widepoint = top - rnd.nextInt(4);
        int wood = 1;
        int wide = rnd.nextInt(4) + 4;
        int widestatic = wide;
        lt.setY(l.getY() - 2);
        l.setY(l.getY() - 2);
        // Example wide 4: 17 passes beyond top. The flare can raise wide to 8, giving a leaf disc
        // of radius 11.
        for (int i = 0; i <= top + widestatic * 4; i++) {
            lt.setY(l.getY() + 1);
            l.setY(l.getY() + 1);
            if (i < widepoint) {
                for (int x = -wood; x <= wood; x++) {
                    for (int z = -wood; z <= wood; z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= wood * wood) {
                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);
                        }
                    }
                }
            } else if (i < widepoint + widestatic) {
                // Each flare layer widens by one with about 70% chance, so wide can nearly double
                // by the end of the flare.
                if (Math.random() > 0.3) {
                    wide += 1;
                }
                for (int x = -(wood + wide - 1); x <= (wood + wide - 1); x++) {
                    for (int z = -(wood + wide - 1); z <= (wood + wide - 1); z++) {
                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide - 1) * (wood + wide - 1)) {

                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);

                        }
                    }
                }
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {

                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);

                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                            // Strands hang from layers widepoint+1 to widepoint+3 only, with at
                            // most 7 blocks below each leaf.
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    l.setY(l.getY() - t);
                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }
            } else {
                // Starting wide, the taper takes many layers to shrink, so the leaf discs stay
                // wide for several layers above the flare.
                if (wide > 1) {
                    wide -= 1;
                } else {
                    wide -= 2;
                }
                for (int x = -(wood + wide); x <= (wood + wide); x++) {
                    for (int z = -(wood + wide); z <= (wood + wide); z++) {

                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide) * (wood + wide)) {
                            l.getBlock().setTypeIdAndData(17, (byte) 3, true);
                        }
                    }
                }
                for (int x = -(wood + wide + 2); x <= (wood + wide + 2); x++) {
                    for (int z = -(wood + wide + 2); z <= (wood + wide + 2); z++) {

                        l.setX(b.getLocation().getX() + x);
                        l.setZ(b.getLocation().getZ() + z);
                        if (lt.distanceSquared(l) <= (wood + wide + 2) * (wood + wide + 2) && l.getBlock().isEmpty()) {
                            l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                            if (Math.random() > 0.25 && i > widepoint && i <= widepoint + 3) {
                                for (int t = 0; t < 1 + Math.random() * 7; t++) {
                                    l.setY(l.getY() - t);
                                    if (l.getBlock().isEmpty())
                                        l.getBlock().setTypeIdAndData(18, (byte) 7, true);
                                    l.setY(l.getY() + t);
                                }
                            }
                        }
                    }
                }

            }
        }
     }
}
